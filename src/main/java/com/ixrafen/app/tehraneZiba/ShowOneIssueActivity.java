/*
 * Shows one report in a MainCardView, fetched by the id from the "one" extra through a "GetPost"
 * JSON request on every onResume. The BaseActivity event callbacks (rating, likes, comment
 * approval, publish, post actions) update the held Report and then call refreshCard. refreshCard
 * pushes the report to the card and, once, shows the mayor's comment in a dialog when the opening
 * intent asked for it. clearNotifications cancels the system notifications tied to the report and
 * drops their stored records.
 */
package com.ixrafen.app.tehraneZiba;

import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.ixrafen.app.UserControls.CardActionState;
import com.ixrafen.app.UserControls.MainCardView;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import unnamed.AppHelper;
import unnamed.CommentItem;
import unnamed.Report;
import unnamed.TypefaceUtils;
import unnamed.UiUtils;
import unnamed.UserManager;

public class ShowOneIssueActivity extends BaseActivity {

    /**
     * Taken from the "one" extra in onCreate and used by every load in onResume.
     */
    String issueId;
    /**
     * Null until a load result sets it; onPostPublished checks for null, but the other callbacks
     * use it directly.
     */
    Report issue;
    MainCardView issueCard;
    ScrollView scrollView;
    RelativeLayout rootLayout;
    /**
     * Read from the intent once; refreshCard clears it after the first dialog.
     */
    boolean showMayorComment;

    /**
     * Exceptions are swallowed, so a failed cancel does not stop the remaining cancels in
     * clearNotifications.
     */
    private void cancelNotification(int id) {
        try {
            ((NotificationManager) this.getSystemService(NOTIFICATION_SERVICE))
                    .cancel(id);
        } catch (Exception ex) {
            // ignore
        }
    }

    /**
     * The report code must parse as an int, since Integer.valueOf is called outside the try. The
     * code and its negation are cancelled, so code 42 cancels ids 42 and -42. Then each id the
     * database lists for that report is cancelled.
     */
    final void clearNotifications() {
        cancelNotification(Integer.valueOf(this.issue.getCode()));
        cancelNotification(Integer.valueOf(this.issue.getCode()) * -1);
        ArrayList<Integer> votes =
                AppController.getInstance().notificationDatabase.getNidsForPid(this.issue.getCode());
        if (votes != null && votes.size() > 0) {
            for (Integer vote : votes) {
                cancelNotification(vote);
            }
        }
        // The records are deleted only after their ids have been read and cancelled.
        AppController.getInstance().notificationDatabase.deleteByPid(Integer.valueOf(this.issue.getCode()));
    }

    private void showMayorDialog(String message) {
        AppHelper.showDialog(
                this,
                (String) getText(R.string.mayorComment),
                message,
                null,
                (String) getText(R.string.back),
                true);
    }

    /**
     * The card stays hidden until loadIssue's listener gets data; card events go to
     * ShowOneIssueActionListener.
     */
    private void setupCard() {
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        issueCard = (MainCardView) findViewById(R.id.mainCard);
        issueCard.setVisibility(View.GONE);
        issueCard.setMainCardViewListener(new ShowOneIssueActionListener(this));
    }

    /**
     * Each load hides the card and shows the progress bar. The request carries the current user's
     * id together with the report id.
     */
    private void loadIssue(String issueId) {
        issueCard.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        Map<String, String> issueParams = new HashMap<String, String>();
        issueParams.put("UserId", UserManager.getInstance().getUser().userId);//user_id
        issueParams.put("ReportId", issueId);//issue id

        issueParams = AppHelper.addAuthParams("GetPost", issueParams);
        AppController.getInstance().sendJsonRequest(
                issueParams, "https://www.tehraneziba.com/WebProdroidJSON.aspx",
                new ShowOneIssueDataListener(this), scrollView);
    }

    /**
     * Clearing the flag after the dialog keeps later refreshes from reopening it.
     */
    final void refreshCard() {
        issueCard.setDataSource(issue);
        if (showMayorComment) {
            showMayorDialog(issue.getMayorComment());
            showMayorComment = false;
        }
    }

    @Override
    public void onUserControlEvent(CardActionState state) {
        // Pending states are ignored. A finished result is cast to Report and applied only when
        // its code matches the shown report.
        if (!state.pending) {
            Report updated = (Report) state.result;
            if (issue.getCode().equals(updated.getCode())) {
                issue = updated;
                refreshCard();
            }
        }
    }

    @Override
    public void onPostPublished(String postId) {
        if (issue != null) {
            this.issue.markPublished();
            refreshCard();
        }
    }

    /**
     * User rate and rating change only when the user rate differs; the card is redrawn either way.
     */
    @Override
    public void onPostRated(String postId, int userRate, double averageRate) {
        // set issue rate
        if (issue.getCode().equals(postId) && issue.getUserRate() != userRate) {
            // Both the user's rate and the average are replaced from the event.
            this.issue.setUserRate(userRate);
            this.issue.setRating(averageRate);
        }
        refreshCard();
    }

    @Override
    public void onCommentApproved(String postId, String commentId) {
        if (issue.getCode().equals(postId)) {
            // Every comment whose id matches is marked approved; the card is redrawn even when
            // postId belongs to another report.
            for (CommentItem comment : issue.entries) {
                if (comment.getId().equals(commentId)) {
                    comment.markApproved();
                }
            }
        }
        refreshCard();
    }

    @Override
    public void onLikeChanged(String postId, boolean liked) {
        // Votes move by one only on an actual change of the like state, so a repeated event is not
        // counted twice.
        if (issue.getCode().equals(postId) && issue.isLiked() != liked) {
            issue.setLiked(liked);
            if (liked) {
                issue.setVotes(issue.getVotes() + 1);
            } else {
                issue.setVotes(issue.getVotes() - 1);
            }
            refreshCard();
        }
    }

    @Override
    public void onPostAction(Report issue, PostAction action) {
        // The parameter issue shadows the field, and this.issue is the shown report. A delete
        // closes the screen, an edit copies all data, and comment additions or deletions adopt
        // only the entries.
        if (action.equals(PostAction.deletePost)) {
            finish();
        }
        if (action.equals(PostAction.editPost)) {
            UiUtils.showSnackbar(rootLayout, getString(R.string.postEdited), 1);
            this.issue.copyFrom(issue);
            refreshCard();
        }
        if (action.equals(PostAction.addComments)) {
            this.issue.adoptEntries(issue);
            refreshCard();
        }
        if (action.equals(PostAction.deleteComments)) {
            this.issue.adoptEntries(issue);
            refreshCard();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_show_one_issue);
        rootLayout = (RelativeLayout) findViewById(R.id.showOneLayout);
        setupToolbar();
        progressBar = (SmoothProgressBar) findViewById(R.id.progressBar);
        showMayorComment = getIntent().getBooleanExtra("showMayorCommentIntentName", false);
        TypefaceUtils.applyTypefaceToTextView(this, (AppCompatTextView) findViewById(R.id.toolbar_back_awesomeBackIcon), "fonts/fontawesome_webfont.ttf");
        TypefaceUtils.applyTypefaceToTextView(this, (AppCompatTextView) findViewById(R.id.toolbar_back_txt), "fonts/iransansr.ttf");
        ((LinearLayout) findViewById(R.id.toolbar_back)).setOnClickListener(new ShowOneIssueCloseClickListener(this));
        Intent intent = getIntent();
        // finish() does not return from onCreate, so setupCard still runs. An activity finished in
        // onCreate is destroyed without reaching onResume, so no load is made with a null id.
        if (intent != null) {
            issueId = intent.getStringExtra("one");
            if (issueId == null) {
                finish();
            }
        } else finish();
        setupCard();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The report is reloaded on every resume, so returning to the screen shows fresh data.
        loadIssue(this.issueId);
    }
}
