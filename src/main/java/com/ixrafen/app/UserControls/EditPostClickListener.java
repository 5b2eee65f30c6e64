/*
 * Forwards every click on the view it is attached to straight to the card's editPost, with no
 * state of its own.
 */
package com.ixrafen.app.UserControls;

import android.view.View;

/**
 * Opens the post editor on click.
 */
class EditPostClickListener implements View.OnClickListener {
    final MainCardView card;
    EditPostClickListener(MainCardView card) {
        this.card = card;
    }
    @Override
    public void onClick(View v) {
        card.editPost();
    }
}
