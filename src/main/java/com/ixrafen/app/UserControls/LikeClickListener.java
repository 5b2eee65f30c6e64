/*
 * On a tap on the like icon, first tells mainCardViewListener, if one is set, about a like action,
 * then passes the icon to the card's onLikeClicked.
 */
package com.ixrafen.app.UserControls;

import android.view.View;

class LikeClickListener implements View.OnClickListener {
    final MainCardView cardView;

    LikeClickListener(final MainCardView cardView) {
        this.cardView = cardView;
    }

    @Override
    public void onClick(final View view) {
        if (cardView.mainCardViewListener != null)
            cardView.mainCardViewListener.onAction(cardView.likeIcon, CardAction.like);

        cardView.onLikeClicked(cardView.likeIcon);
    }
}
