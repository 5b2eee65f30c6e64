/*
 * Callbacks for post, comment, like, rating, message, card control and post action events.
 * BaseActivity gives each method an empty body and adds itself to AppController's listeners in
 * onCreate.
 */
package com.ixrafen.app.tehraneZiba;

import com.ixrafen.app.UserControls.CardActionState;

import unnamed.Report;

public interface ActivityCallbacks
{
    void onPostPublished(String postId);

    void onCommentApproved(String postId, String commentId);

    void onCommentAdded(String postId, String commentId, String text);

    void onLikeChanged(String postId, boolean liked);

    void showMessage(String message, int snackbarType);

    void onPostRated(String postId, int userRate, double averageRate);

    void onUserControlEvent(CardActionState state);

    void onPostAction(Report data, PostAction action);
}
