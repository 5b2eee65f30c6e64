package com.ixrafen.app.UserControls;

import android.view.View;

/**
 * Ignores every click. The card reference is never read.
 */
class NoOpClickListener2 implements View.OnClickListener {
    final MainCardView card;
    NoOpClickListener2(MainCardView card) {
        this.card = card;
    }
    @Override
    public void onClick(View v) {
    }
}
