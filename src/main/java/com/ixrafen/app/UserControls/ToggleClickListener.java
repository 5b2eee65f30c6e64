package com.ixrafen.app.UserControls;

import android.view.View;

class ToggleClickListener implements View.OnClickListener {
    final MainCardView cardView;

    ToggleClickListener(final MainCardView cardView) {
        this.cardView = cardView;
    }

    @Override
    public void onClick(final View view) {

        // Every click forwards to showMayorComment.
        cardView.showMayorComment();
    }
}
