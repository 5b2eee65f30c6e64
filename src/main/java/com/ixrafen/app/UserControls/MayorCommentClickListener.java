/*
 * Routes a click on the attached view to the card's showMayorComment, keeping only a reference to
 * that card.
 */
package com.ixrafen.app.UserControls;

import android.view.View;

class MayorCommentClickListener implements View.OnClickListener {
    final MainCardView cardView;

    MayorCommentClickListener(final MainCardView cardView) {
        this.cardView = cardView;
    }

    @Override
    public void onClick(final View view) {
        cardView.showMayorComment();
    }
}
