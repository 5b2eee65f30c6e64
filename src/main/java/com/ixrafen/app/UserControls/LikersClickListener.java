/*
 * Opens the likers list only when the post has at least one vote. With a zero or negative count, a
 * tap does nothing.
 */
package com.ixrafen.app.UserControls;

import android.view.View;

class LikersClickListener implements View.OnClickListener {
    final MainCardView cardView;

    LikersClickListener(final MainCardView cardView) {
        this.cardView = cardView;
    }

    @Override
    public void onClick(final View view) {
        if (cardView.dataSource.getVotes() > 0)
            cardView.showLikers();
    }
}
