/*
 * Shows a user's name and a two-column grid of their posts, loaded page by page through JSON
 * requests. onCreate reads the user id from the postUserId extra and finishes when it is missing
 * or "-1". It then builds the grid and calls loadPosts with the default filter. The scroll
 * listener's loading flag and the fromId cursor are shared with ProfilePagingListener and
 * ProfileDataListener. Both the posts request and the user-info request are tagged "profileReq".
 * onResume disables edit controls when the profile belongs to another user and schedules
 * ProfileRefreshRunnable 3 seconds later.
 */
package com.ixrafen.app.tehraneZiba;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixrafen.app.tehraneZiba.listeners.PagingScrollListener;

import de.hdodenhof.circleimageview.CircleImageView;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import unnamed.AppHelper;
import unnamed.SearchFilter;
import unnamed.ProfileImageAdapter;
import unnamed.Report;
import unnamed.TextBundle;
import unnamed.TypefaceUtils;
import unnamed.UiUtils;
import unnamed.UserManager;

public class ProfileActivity extends BaseActivity {

    /**
     * Intent extra key under which callers pass the profile's user id.
     */
    public static String postUserIdExtra = "postUserId";
    static String TAG = ProfileActivity.class.getSimpleName();
    AppCompatTextView nameText, editButton, emptyText, emptyIcon;
    ArrayList posts;
    /**
     * Sent as FromId; onCreate sets it to "-1" for the first page.
     */
    String fromId;    // issue paging
    String userId;
    PagingScrollListener scrollListener;
    RecyclerView postsList;
    ProfileImageAdapter postsAdapter;
    CircleImageView profileImage;
    ImageView largeImage;
    LinearLayout layout;
    /**
     * Set to false in onCreate.
     */
    boolean loaded;
    private final int pageSize = 2;
    private final String requestTag = "profileReq";
    private RecyclerView.LayoutManager layoutManager;

    /**
     * Precondition: setupList has run, because scrollListener is created there. The loading flag
     * is raised before the request is sent, and the progress bar is shown.
     */
    void loadPosts(SearchFilter filter) {
        scrollListener.loading = true;// when its true it means there is a load task running
        progressBar.setVisibility(View.VISIBLE);
        Map<String, String> reportParams = new HashMap<String, String>();
        reportParams.put("UserId", userId);
        reportParams.put("FromId", fromId);
        // "true" only when the profile is the signed-in user's own, so pending posts are asked for
        // only on one's own profile.
        reportParams.put("ShowPendding", String.valueOf(UserManager.getInstance().isCurrentUser(userId)));
        reportParams.put("TakeCount", String.valueOf(20));
        reportParams.put("SearchText", filter.getSearchText());
        reportParams.put("RegionId", String.valueOf(filter.getRegionId()));
        reportParams.put("ZoneId", String.valueOf(filter.getZoneId()));
        reportParams.put("MayorStatus", String.valueOf(filter.getMayorStatus()));
        reportParams.put("ReportType", String.valueOf(filter.getType()));
        reportParams.put("IsPositive", String.valueOf(filter.getKind()));
        // The auth helper returns a map for the "GetAllUserPosts" operation, and that map replaces
        // reportParams.
        reportParams = AppHelper.addAuthParams("GetAllUserPosts", reportParams);

        // Tagged with requestTag, the same tag used for the user-info request in loadUserInfo.
        AppController.getInstance().sendJsonRequest(reportParams, "https://www.tehraneziba.com/WebProdroidJSON.aspx",
                new ProfileDataListener(this), layout).setTag(requestTag);
    }

    /**
     * Name and family are joined with a space and trimmed. If both are empty, the result is "" and
     * the user_noName string is shown; if only one is empty, no stray space remains.
     */
    void showUserName(TextBundle user) {
        String name = (user.name + " " + user.family).trim();
        if (!UiUtils.isNotEmpty(name)) {
            name = getString(R.string.user_noName);
        }
        nameText.setText(name);
    }

    /**
     * Registers the callback for the answer and requests this user's info.
     */
    final void loadUserInfo() {
        // The callback is registered before the fetch starts, so the answer has a receiver. The
        // returned request gets the same tag as the posts request.
        UserManager.getInstance().setCallback(new UserDataCallback(this));
        UserManager.getInstance().fetchUserInfo(userId).setTag(requestTag);
    }

    // Setup recycler view and layout manager attributes
    private void setupList() {
        // GridLayoutManager is a subclass of LinearLayoutManager, which is why
        // createScrollListener can cast layoutManager to it.
        layoutManager = new GridLayoutManager(this, 2);
        postsList.setHasFixedSize(true);
        postsList.setLayoutManager(layoutManager);
        postsAdapter = new ProfileImageAdapter(posts, this);
        postsAdapter.setListener(new IssueCardClickListener(this));
        postsList.setAdapter(postsAdapter);
        // createScrollListener also stores the listener in scrollListener, which loadPosts writes
        // to.
        postsList.setOnScrollListener(createScrollListener());
    }

    /**
     * Used for the first load in onCreate and for the reload after the last post is deleted.
     */
    final SearchFilter defaultFilter() {
        return new SearchFilter("", "-1", "-1", 0, 0, "-1");
    }

    /**
     * Creates a new ProfilePagingListener on every call and keeps it in scrollListener for
     * loadPosts.
     */
    final PagingScrollListener createScrollListener() {
        scrollListener = new ProfilePagingListener(this, (LinearLayoutManager) layoutManager);
        return scrollListener;
    }

    @Override
    public void onPostAction(Report issue, PostAction action) {
        // The three checks are independent; each action matches at most one of them. A delete that
        // empties the list starts a new load with the default filter.
        if (action.equals(PostAction.deletePost)) {
            UiUtils.showSnackbar(layout, getString(R.string.postDeleted), 1);
            AppHelper.removeReport(posts, issue.getCode(), postsAdapter);
            if (posts.size() == 0) {
                loadPosts(defaultFilter());
            }
        }
        if (action.equals(PostAction.editPost)) {
            UiUtils.showSnackbar(layout, getString(R.string.postEdited), 1);
            // An edit merges the changed report into the list, while addComments replaces the
            // stored report.
            AppHelper.mergeReport(posts, issue, postsAdapter);
        }
        if (action.equals(PostAction.addComments)) {
            AppHelper.replaceReport(posts, issue, postsAdapter);
            UiUtils.showSnackbar(layout, getString(R.string.commentSentSuccessfully), 1);
        }
    }

    public void doNothing(View view) {
    }

    /**
     * Only the profile's owner opens UserDataActivity; for anyone else the tap does nothing.
     */
    public void editUserData(View view) {
        if (UserManager.getInstance().isCurrentUser(userId)) {
            startActivity(new Intent(this, UserDataActivity.class));
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes the full-size image if it is showing; only a back press with no image
        // showing leaves the activity.
        if (largeImage.getVisibility() == View.VISIBLE) {
            largeImage.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_profile);
        setupToolbar();
        loaded = false;
        layout = (LinearLayout) findViewById(R.id.profileLayout);
        progressBar = (SmoothProgressBar) findViewById(R.id.profileProgressBar);
        userId = getIntent().getStringExtra(postUserIdExtra);
        // Returning here stops onCreate before any view or request work, so nothing below runs
        // without a usable user id.
        if (!UiUtils.isNotEmpty(userId) || userId.equals("-1")) {
            finish();// if no user id passed to activity.
            return;
        }
        fromId = "-1";
        TypefaceUtils.applyTypefaceToTextView(this, (AppCompatTextView) findViewById(R.id.toolbar_back_awesomeBackIcon), "fonts/fontawesome_webfont.ttf");
        TypefaceUtils.applyTypefaceToTextView(this, (AppCompatTextView) findViewById(R.id.toolbar_back_txt), "fonts/iransansr.ttf");
        ((LinearLayout) findViewById(R.id.toolbar_back)).setOnClickListener(new ProfileCloseClickListener(this));
        editButton = (AppCompatTextView) findViewById(R.id.editProfile);
        TypefaceUtils.applyTypefaceToTextView(this, editButton, "fonts/iransansr.ttf");
        editButton.setOnClickListener(new ProfileEditClickListener(this));
        nameText = (AppCompatTextView) findViewById(R.id.profile_txt);
        TypefaceUtils.applyTypefaceToTextView(this, nameText, "fonts/iransansr.ttf");
        nameText.setOnClickListener(new ProfileEditClickListener(this));
        profileImage = (CircleImageView) findViewById(R.id.profile_img);
        largeImage = (ImageView) findViewById(R.id.largeScreenImageView);
        emptyText = (AppCompatTextView) findViewById(R.id.profileListRecyclerView_empty_txt);
        TypefaceUtils.applyTypefaceToTextView(this, emptyText, "fonts/iransansr.ttf");
        emptyIcon = (AppCompatTextView) findViewById(R.id.profileListRecyclerView_empty_icon);
        TypefaceUtils.applyTypefaceToTextView(this, emptyIcon, "fonts/fontawesome_webfont.ttf");
        // The list must exist before setupList, because the adapter is built on it and the
        // AppHelper calls in onPostAction change it in place.
        this.posts = new ArrayList();
        this.postsList = (RecyclerView) findViewById(R.id.profileListRecyclerView);
        this.postsList.setVisibility(View.GONE);
        setupList();
        loadPosts(defaultFilter());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume: for another user's profile the edit button is hidden and the name
        // and picture stop responding to taps.
        if (!UserManager.getInstance().isCurrentUser(userId)) {
            editButton.setVisibility(View.GONE);
            nameText.setClickable(false);
            profileImage.setClickable(false);
        }
        // Every resume posts another ProfileRefreshRunnable to run 3000 ms later on a Handler for
        // the calling thread's looper.
        new Handler().postDelayed(new ProfileRefreshRunnable(this), 3000);
    }
}
