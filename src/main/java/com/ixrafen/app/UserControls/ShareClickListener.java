/*
 * Keeps a reference to its card and delegates every click to the card's sharePost, holding no
 * state of its own.
 */
package com.ixrafen.app.UserControls;

import android.view.View;

/**
 * Shares the card's post on click.
 */
class ShareClickListener implements View.OnClickListener {
    final MainCardView card;
    ShareClickListener(MainCardView card) {
        this.card = card;
    }
    @Override
    public void onClick(View v) {
        card.sharePost();
    }
}
