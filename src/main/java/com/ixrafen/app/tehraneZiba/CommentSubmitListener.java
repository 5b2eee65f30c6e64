/*
 * Finishes a comment submission on CommentsActivity: input and progress bar are restored first,
 * then a true "Result" clears the field and appends the comment under the server's "CommentId",
 * while a false one shows a snackbar.
 */
package com.ixrafen.app.tehraneZiba;

import android.view.View;

import com.ixrafen.app.tehraneZiba.listeners.JsonResponseListener;

import org.json.JSONObject;

import unnamed.UiUtils;

/**
 * Listener triggered after comment submission
 */
class CommentSubmitListener implements JsonResponseListener {

    final CommentsActivity activity;
    final String commentText;

    CommentSubmitListener(CommentsActivity activity, String commentText) {
        this.activity = activity;
        this.commentText = commentText;
    }

    @Override
    public void onResponse(boolean success, String response) {
        // Restored before checking success so the screen recovers whether the request succeeded,
        // failed or could not be parsed.
        activity.enableInput();
        activity.progressBar.setVisibility(View.GONE);

        if (success) {
            try {
                JSONObject json = new JSONObject(response);
                boolean result = json.getBoolean("Result");

                if (result) {
                    activity.commentInput.setText("");
                    activity.addComment(commentText, json.getString("CommentId"));
                } else {
                    UiUtils.showSnackbar(activity.recyclerView, activity.getString(R.string.commentSentUnSuccessfully), 0);
                }
            } catch (Exception ex) {
                // Catches any Exception, not only JSON errors, so a failure inside addComment is
                // also reported as a JSON error.
                UiUtils.showJsonError(activity.commentsLayout);
                ex.printStackTrace();
            }
        }
    }
}
