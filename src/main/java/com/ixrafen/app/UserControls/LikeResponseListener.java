/*
 * Settles a like request when the server replies. A failed request, or a reply that does not
 * parse, redraws the like view with the opposite of dataSource.isLiked() and reports a pending
 * state. A valid reply redraws only if the server's Result differs, puts the post code in
 * state.extra and broadcasts the change. In every case mainCardViewListener, if set, gets the like
 * state once.
 */
package com.ixrafen.app.UserControls;

import android.view.View;

import com.ixrafen.app.tehraneZiba.AppController;
import com.ixrafen.app.tehraneZiba.R;
import com.ixrafen.app.tehraneZiba.listeners.JsonResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

class LikeResponseListener implements JsonResponseListener {
    final MainCardView cardView;
    final CardActionState state;
    final View likeView;

    LikeResponseListener(final MainCardView cardView, final CardActionState state, final View likeView) {
        this.cardView = cardView;
        this.state = state;
        this.likeView = likeView;
    }


    @Override
    public void onResponse(final boolean success, final String response) {
        // Pending starts as !success. The parse path below can set it to true again.
        state.pending = !success;

        if (state.pending) {
            //Request failed
            cardView.updateLikeState(cardView.context, likeView, !cardView.dataSource.isLiked());

            if (cardView.mainCardViewListener != null)
                cardView.mainCardViewListener.onActionWithState(cardView.likeIcon, CardAction.like, state);

        } else {
            try {
                final JSONObject json = new JSONObject(response);

                // org.json's getBoolean accepts a boolean or the strings "true" and "false" in any
                // case. Anything else throws JSONException, which leads to the redraw and message
                // in the catch.
                final boolean isLike = json.getBoolean("Result");

                //If server state is different update it
                if (isLike != cardView.dataSource.isLiked()) {
                    // Result is the server's like state. The shown state changes only when it
                    // differs from dataSource.isLiked().
                    cardView.updateLikeState(cardView.context, likeView, isLike);
                }

                state.pending = false;
                // Listeners get the post code as extra, so they can tell which post's like was
                // settled.
                state.extra = cardView.dataSource.getCode();
                AppController.getInstance().broadcastLikeChanged(cardView.dataSource.getCode(), isLike);

            } catch (JSONException ex) {
                //Reset to older state
                cardView.updateLikeState(cardView.context, likeView, !cardView.dataSource.isLiked());
                AppController.getInstance().broadcastMessageWithCode(cardView.context.getString(R.string.jsonIsNotParsalable), -1);
                ex.printStackTrace();
                state.pending = true;

            }


            if (cardView.mainCardViewListener != null)
                cardView.mainCardViewListener.onActionWithState(cardView.likeIcon, CardAction.like, state);
        }
    }
}
