/*
 * Finishes a comment send. It re-enables the send button and the text field, then on a failed
 * request reports a pending sendComment state to mainCardViewListener and stops. When Result is
 * true it clears the field and adds the comment locally with the server's CommentId. A false
 * Result or a bad reply broadcasts a failure message.
 */
package com.ixrafen.app.UserControls;

import com.ixrafen.app.tehraneZiba.AppController;
import com.ixrafen.app.tehraneZiba.R;
import com.ixrafen.app.tehraneZiba.listeners.JsonResponseListener;

import org.json.JSONObject;

class SendCommentListener implements JsonResponseListener {
    final MainCardView cardView;
    final CardActionState state;
    final String comment;

    SendCommentListener(final MainCardView cardView, final CardActionState state, final String comment) {
        this.cardView = cardView;
        this.state = state;
        this.comment = comment;
    }

    @Override
    public void onResponse(final boolean success, final String response) {
        state.pending = !success;

        // Re-enabled before branching, so the user can send again after any outcome.
        cardView.sendCommentButton.setEnabled(true);
        cardView.commentText.setEnabled(true);

        if (state.pending) {
            if (cardView.mainCardViewListener != null)
                cardView.mainCardViewListener.onActionWithState(cardView.sendCommentButton, CardAction.sendComment, state);
            return;
        }
        try {
            final JSONObject json = new JSONObject(response);
            if (json.getBoolean("Result")) {
                state.pending = false;
                cardView.commentText.setText("");

                // If CommentId is missing, getString throws after the field was cleared, and the
                // catch broadcasts the invalid-data message.
                cardView.addComment(comment, json.getString("CommentId"));
            } else {
                state.pending = true;
                AppController.getInstance().broadcastMessageWithCode(cardView.context.getString(R.string.commentSentUnSuccessfully), -1);
            }
        } catch (Exception ex) {
            state.pending = true;
            AppController.getInstance().broadcastMessageWithCode(cardView.context.getString(R.string.commentSentUnSuccessfully_invalidData), 0);
        }

    }
}
