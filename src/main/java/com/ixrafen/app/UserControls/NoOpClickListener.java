/*
 * Click handler that does nothing. Setting it makes a view clickable while every tap is ignored.
 */
package com.ixrafen.app.UserControls;

import android.view.View;

class NoOpClickListener implements View.OnClickListener {
    final MainCardView cardView;

    NoOpClickListener(final MainCardView cardView) {
        this.cardView = cardView;
    }

    @Override
    public void onClick(final View view) {
    }
}
