/*
 * On a tap on send, tells mainCardViewListener about sendComment when one is set, then starts the
 * send through the card's sendComment.
 */
package com.ixrafen.app.UserControls;

import android.view.View;

class SendCommentClickListener implements View.OnClickListener {
    final MainCardView cardView;

    SendCommentClickListener(final MainCardView cardView) {
        this.cardView = cardView;
    }

    @Override
    public void onClick(final View view) {
        if (cardView.mainCardViewListener != null)
            cardView.mainCardViewListener.onAction(cardView.sendCommentButton, CardAction.sendComment);

        cardView.sendComment();
    }
}
