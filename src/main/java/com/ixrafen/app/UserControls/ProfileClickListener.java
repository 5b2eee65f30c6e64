/*
 * Sends taps to openProfile with the user id read from dataSource at tap time, so a card that is
 * bound again opens its current user.
 */
package com.ixrafen.app.UserControls;

import android.view.View;

class ProfileClickListener implements View.OnClickListener {
    final MainCardView cardView;

    ProfileClickListener(final MainCardView cardView) {
        this.cardView = cardView;
    }

    @Override
    public void onClick(final View view) {
        // Opens the profile keyed by dataSource.getUserId().
        cardView.openProfile(cardView.dataSource.getUserId());
    }
}
