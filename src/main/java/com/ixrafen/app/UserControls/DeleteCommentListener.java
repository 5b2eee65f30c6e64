/*
 * Handles the server's reply to deleting one comment. The delete button is made clickable again
 * first. A transport failure sends a pending state to mainCardViewListener and stops. On a parsed
 * reply, Result decides the path: true reloads the post, Accepted broadcasts a not-deleted notice
 * and an approval for each matching local entry, and any other value or a parse error broadcasts a
 * failure message.
 */
package com.ixrafen.app.UserControls;

import android.support.v7.widget.AppCompatTextView;

import com.ixrafen.app.tehraneZiba.AppController;
import com.ixrafen.app.tehraneZiba.R;
import com.ixrafen.app.tehraneZiba.listeners.JsonResponseListener;

import org.json.JSONObject;

import unnamed.CommentItem;

class DeleteCommentListener implements JsonResponseListener {
    final MainCardView cardView;
    final AppCompatTextView deleteButton;
    final String commentId;

    DeleteCommentListener(final MainCardView cardView, final AppCompatTextView deleteButton, final String commentId) {
        this.cardView = cardView;
        this.deleteButton = deleteButton;
        this.commentId = commentId;
    }

    @Override
    public void onResponse(final boolean success, final String response) {
        // Done before any branch, so the button works again whatever the reply.
        deleteButton.setClickable(true);


        final CardActionState state = new CardActionState();
        state.pending = !success;

        if (state.pending) {
            // On a failed request, the listener gets the state tagged sendComment, with the send
            // button as sender.
            if (cardView.mainCardViewListener != null)
                cardView.mainCardViewListener.onActionWithState(cardView.sendCommentButton, CardAction.sendComment, state);
            return;
        }
        try {
            final JSONObject json = new JSONObject(response);
            final String result = json.getString("Result");
            // Boolean.valueOf is true only for "true" in any case, so "Accepted" or any other text
            // goes on to the next checks.
            if (Boolean.valueOf(result)) {
                cardView.reloadPost();
                state.pending = false;
            } else if (result.equals("Accepted")) {
                AppController.getInstance().broadcastMessageWithCode(cardView.context.getString(R.string.commentNotDeleted_accepted), -1);
                // Each local entry with the same id re-broadcasts the message and announces the
                // comment as approved, with the post code and comment id.
                for (final CommentItem entry : cardView.dataSource.entries) {
                    if (entry.getId().equals(commentId)) {
                        AppController.getInstance().broadcastMessageWithCode(cardView.context.getString(R.string.commentNotDeleted_accepted), -1);
                        AppController.getInstance().broadcastCommentApproved(cardView.dataSource.getCode(), commentId);
                    }
                }
                state.pending = true;
            } else {
                AppController.getInstance().broadcastMessageWithCode(cardView.context.getString(R.string.commentNotDeleted), -1);
                state.pending = true;
            }
        } catch (Exception ex) {
            AppController.getInstance().broadcastMessageWithCode(cardView.context.getString(R.string.jsonIsNotParsalable), 0);
            state.pending = true;
            ex.printStackTrace();
        }

    }

}
