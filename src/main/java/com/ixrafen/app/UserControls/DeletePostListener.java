/*
 * Handles the server's reply to deleting a post and tells mainCardViewListener the outcome as a
 * deletePost state with a null sender. A transport failure reports a pending state and returns. If
 * Result is true, the state is done, dataSource goes into state.result, a deleted message is
 * broadcast and the deletion is announced. Accepted keeps the state pending and broadcasts the
 * post id as published. Other values or a parse error keep it pending and broadcast a message.
 */
package com.ixrafen.app.UserControls;

import android.support.v7.widget.AppCompatTextView;

import com.ixrafen.app.tehraneZiba.AppController;
import com.ixrafen.app.tehraneZiba.R;
import com.ixrafen.app.tehraneZiba.listeners.JsonResponseListener;

import org.json.JSONObject;

class DeletePostListener implements JsonResponseListener {
    final MainCardView cardView;
    final AppCompatTextView deleteButton;
    final String postId;

    DeletePostListener(final MainCardView cardView, final AppCompatTextView deleteButton, final String postId) {
        this.cardView = cardView;
        this.deleteButton = deleteButton;
        this.postId = postId;
    }

    @Override
    public void onResponse(final boolean success, final String response) {
        // Re-enabled before any branch, so the button can be used again after every reply.
        deleteButton.setClickable(true);

        final CardActionState state = new CardActionState();
        state.pending = !success;

        if (state.pending) {
            if (cardView.mainCardViewListener != null)
                cardView.mainCardViewListener.onActionWithState(null, CardAction.deletePost, state);
            return;
        }
        try {
            final JSONObject json = new JSONObject(response);

            final String result = json.getString("Result");
            // Boolean.valueOf is true only for "true" in any case, so "Accepted" reaches the next
            // check.
            if (Boolean.valueOf(result)) {
                state.pending = false;
                // Listeners get the deleted post itself as the result.
                state.result = cardView.dataSource;
                AppController.getInstance().broadcastMessageWithCode(cardView.context.getString(R.string.postDeleted), 1);
                AppController.getInstance().notifyDeletePost(cardView.dataSource);
            } else if (result.equals("Accepted")) {
                state.pending = true;
                AppController.getInstance().broadcastMessageWithCode(cardView.context.getString(R.string.postNotDeleted_accepted), -1);
                AppController.getInstance().broadcastPostPublished(postId);
            } else {
                state.pending = true;
                AppController.getInstance().broadcastMessageWithCode(cardView.context.getString(R.string.postNotDeleted), -1);
            }
        } catch (Exception ex) {
            state.pending = true;
            AppController.getInstance().broadcastMessageWithCode(cardView.context.getString(R.string.jsonIsNotParsalable), 0);
            ex.printStackTrace();
        }

        // Each parsed or unparsable reply reaches this point once. The failed-request path
        // returned earlier after its own call, so the listener hears each reply exactly once.
        if (cardView.mainCardViewListener != null)
            cardView.mainCardViewListener.onActionWithState(null, CardAction.deletePost, state);
    }
}
