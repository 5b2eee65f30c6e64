package com.ixrafen.app.UserControls;

import android.view.View;

/**
 * Opens the post editor on click.
 */
class ActionClickListener implements View.OnClickListener {
    final MainCardView card;
    ActionClickListener(MainCardView card) {
        this.card = card;
    }
    @Override
    public void onClick(View v) {
        card.editPost();
    }
}
