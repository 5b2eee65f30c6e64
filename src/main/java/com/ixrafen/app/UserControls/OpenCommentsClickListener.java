/*
 * Opens the card's comments on any click, whichever view was clicked.
 */
package com.ixrafen.app.UserControls;

import android.view.View;

class OpenCommentsClickListener implements View.OnClickListener {
    final MainCardView card;
    OpenCommentsClickListener(MainCardView card) {
        this.card = card;
    }
    @Override
    public void onClick(View v) {
        card.openComments();
    }
}
