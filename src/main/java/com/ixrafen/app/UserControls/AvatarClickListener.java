package com.ixrafen.app.UserControls;

import android.view.View;

class AvatarClickListener implements View.OnClickListener {
    final MainCardView cardView;

    AvatarClickListener(final MainCardView cardView) {
        this.cardView = cardView;
    }

    @Override
    public void onClick(final View view) {
        // Opens the profile keyed by dataSource.getSearchText().
        cardView.openProfile(cardView.dataSource.getSearchText());
    }
}
