/*
 * Shows the comments of one report and lets the user add one. onCreate reads the report id and
 * comment count from the intent extras, queues the first fetch, then attaches a CommentsAdapter
 * over the same comments list. Fetch, submit and reload responses go to listener objects built
 * with this activity, and the package-visible methods here are what they can call to grow the
 * list, refresh the adapter, re-enable input or schedule a retry. Because the adapter holds the
 * very list instance this class mutates, every change to comments is followed by an adapter
 * refresh. All requests post to the same endpoint through AppController.sendJsonRequest.
 */
package com.ixrafen.app.tehraneZiba;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import com.ixrafen.app.UserControls.CardActionState;

import unnamed.AppHelper;
import unnamed.CommentItem;
import unnamed.CommentsAdapter;
import unnamed.TypefaceUtils;
import unnamed.UiUtils;
import unnamed.UserManager;

public class CommentsActivity extends BaseActivity implements TextWatcher {

    /**
     * The same instance is passed to the adapter in onCreate.
     */
    ArrayList<CommentItem> comments;
    CommentsAdapter adapter;
    RecyclerView recyclerView;
    AppCompatEditText commentInput;
    AppCompatTextView sendButton;
    RelativeLayout commentsLayout;
    String issueId;
    /**
     * True until the first refreshAdapter call, which uses it to scroll to the newest comment only
     * once.
     */
    boolean initialLoad;

    private RecyclerView.LayoutManager layoutManager;
    private final String takeCount = "20";
    private final int pageSize = 10;
    /**
     * Read from the intent extras; it stays 0 when the activity starts without extras, and issueId
     * then stays null.
     */
    private int commentNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comments);

        // progressBar and recyclerView must be assigned before loadComments runs, since it shows
        // the bar and passes the recycler view to the request.
        progressBar = (SmoothProgressBar) findViewById(R.id.commentsProgressBar);
        commentsLayout = (RelativeLayout) findViewById(R.id.commentsLayout);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            issueId = extras.getString("ISSUE_ID");
            commentNumber = extras.getInt("COMMENT_NUMBER");
        }
        initialLoad = true;
        recyclerView = (RecyclerView) findViewById(R.id.my_recycler_view_comments);
        comments = new ArrayList();
        // The request is only queued here, and Volley delivers its response on the main thread
        // later, after the adapter below is attached.
        loadComments();
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(this);

        recyclerView.setLayoutManager(layoutManager);
        adapter = new CommentsAdapter(comments, this,
                new CommentActionListener(this), issueId);
        recyclerView.setAdapter(adapter);
        setupViews();
    }

    /**
     * Pass true when the last fetch signalled no more pages, which turns off load-more. The
     * adapter is refreshed either way, and only the first call scrolls to the bottom.
     */
    void refreshAdapter(boolean noMoreComments) {
        if (noMoreComments) {
            adapter.disableLoadMore();
        }
        adapter.refreshLoadMore();
        if (initialLoad) {
            initialLoad = false;
            scrollToLatest();
        }
    }

    private void setupViews() {
        AppCompatTextView backIcon = (AppCompatTextView) findViewById(R.id.toolbar_back_awesomeBackIcon);
        TypefaceUtils.applyTypefaceToView(this, backIcon, "fonts/fontawesome_webfont.ttf");

        AppCompatTextView backText = (AppCompatTextView) findViewById(R.id.toolbar_back_txt);
        TypefaceUtils.applyTypefaceToView(this, backText, "fonts/iransansr.ttf");

        LinearLayout backButton = (LinearLayout) findViewById(R.id.toolbar_back);
        backButton.setOnClickListener(new CommentsCloseClickListener(this));
        commentInput = (AppCompatEditText) findViewById(R.id.comment_txt);
        sendButton = (AppCompatTextView) findViewById(R.id.sendComment);
        TypefaceUtils.applyTypefaceToView(this, sendButton, "fonts/fontawesome_webfont.ttf");
        TypefaceUtils.applyTypefaceToView(this, commentInput, "fonts/iransansr.ttf");
        sendButton.setOnClickListener(new CommentsSubmitClickListener(this));
        commentInput.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getResources().getDimensionPixelSize(R.dimen.font_size_medium));
        sendButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getResources().getDimensionPixelSize(R.dimen.font_size_medium));
        commentInput.addTextChangedListener(this);
    }

    void addComment(String comment, String commentID) {
        // Every occurrence of the R.string.app_site_ text is removed from the avatar URL, so the
        // item stores only the remaining part.
        String avatarUrl = UserManager.getInstance().getUser().avatarUrl.replace(getString(R.string.app_site_), "");
        comments.add(
                new CommentItem(commentID,
                        UserManager.getInstance().getUser().userId,
                        AppHelper.preferenceStore.getString("name", "") + " " + AppHelper.preferenceStore.getString("family", ""),
                        comment,
                        1,
                        avatarUrl
                )
        );
        adapter.refreshLoadMore();
        scrollToLatest();
        // Other registered screens learn of the new comment through the application-wide
        // broadcast.
        AppController.getInstance().broadcastCommentAdded(issueId, commentID, comment);
    }

    /**
     * Shows progress and disables the input before sending. enableInput is the matching call that
     * makes the field and button usable again.
     */
    final void submitComment() {
        progressBar.setVisibility(View.VISIBLE);
        Map<String, String> data = new HashMap<>();
        // Blank lines are stripped before sending, and the same cleaned text is handed to the
        // listener.
        String commentBody = UiUtils.removeBlankLines(UiUtils.getEditTextValue(commentInput));
        data.put("ReportId", issueId);
        data.put("UserId", UserManager.getInstance().getUser().userId);
        data.put("Comment", commentBody);
        Map params = AppHelper.addAuthParams("NewComment", data);
        disableInput();
        AppController.getInstance().sendJsonRequest(params,
                "https://www.reports.example/WebApiJSON.aspx",
                new CommentSubmitListener(this, commentBody), recyclerView);
    }

    /**
     * Posts one more PostReloadRunnable for postId after 375 ms, carrying one fewer retry. At 0 or
     * below nothing is posted, so a chain that starts at 2 can run with 1 and then 0 and stops
     * there.
     */
    final void scheduleRetry(final String postId,
                             final int retriesLeft) {
        if (retriesLeft > 0) {
            // new Handler() binds to the calling thread's Looper, so this must run on a thread
            // that has one, normally the main thread.
            new Handler().postDelayed(new PostReloadRunnable(this, postId, retriesLeft - 1), 375L);
        }
    }

    final void enableInput() {
        sendButton.setEnabled(true);
        commentInput.setEnabled(true);
    }

    private void disableInput() {
        sendButton.setEnabled(false);
        commentInput.setEnabled(false);
    }

    final void loadComments() {
        progressBar.setVisibility(View.VISIBLE);
        Map<String, String> data = new HashMap<>();
        data.put("ReportId", issueId);
        // This is the paging cursor. Once the list has at least two items, the id at index 1 is
        // sent as FromId; with zero or one item, -1 is sent.
        if (comments.size() > 1) {
            data.put("FromId", comments.get(1).getId());
        } else {
            data.put("FromId", "-1");
        }
        data.put("TakeCount", takeCount);
        data.put("UserId", UserManager.getInstance().getUser().userId);
        Map params = AppHelper.addAuthParams("GetComments", data);
        AppController.getInstance().sendJsonRequest(params, "https://www.reports.example/WebApiJSON.aspx",
                new CommentsFetchListener(this), recyclerView);
    }

    private void scrollToLatest() {
        recyclerView.scrollToPosition(adapter.getItemCount() - 1);
    }

    @Override
    public void showMessage(String message, int snackbarType) {
        super.showMessage(message, snackbarType);
        // The parent handles the message first, then the snackbar is anchored to the comments
        // layout.
        UiUtils.showSnackbar(commentsLayout, message, snackbarType);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Keeps the send button in step with the field: disabled with the empty icon when the
        // input is empty, and enabled with the send icon otherwise. Each setter runs only when the
        // state differs, so the button text isn't reset on every keystroke.
        if (UiUtils.isEmpty(commentInput)) {
            if (sendButton.isEnabled()) {
                sendButton.setEnabled(false);
            }
            if (!sendButton.getText().equals(getText(R.string.commentIcon_empty))) {
                sendButton.setText(getText(R.string.commentIcon_empty));
            }
        } else {
            if (!sendButton.isEnabled()) {
                sendButton.setEnabled(true);
            }
            if (!sendButton.getText().equals(getText(R.string.commentIcon_send))) {
                sendButton.setText(getText(R.string.commentIcon_send));
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void loadPost(String postId, int retriesLeft) {
        // A fresh CardActionState marked pending is handed to the listener together with postId
        // and retriesLeft.
        CardActionState actionState = new CardActionState();
        actionState.pending = true;
        Map<String, String> actionBody = new HashMap<>();
        actionBody.put("UserId", UserManager.getInstance().getUser().userId);
        actionBody.put("ReportId", postId);
        Map loadBody = AppHelper.addAuthParams("GetPost", actionBody);
        // No view is passed here, unlike the other requests in this class.
        AppController.getInstance().sendJsonRequest(loadBody, "https://www.reports.example/WebApiJSON.aspx",
                new PostReloadListener(this, postId, retriesLeft, actionState), null);
    }
}
