package com.ixrafen.app.UserControls;

import android.view.View;

/**
 * Ignores every click. The card reference is never read.
 */
class NoOpSecondaryClickListener implements View.OnClickListener {
    final MainCardView card;
    NoOpSecondaryClickListener(MainCardView card) {
        this.card = card;
    }
    @Override
    public void onClick(View v) {
    }
}
