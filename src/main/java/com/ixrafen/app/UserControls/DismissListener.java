/*
 * When its dialog closes, cancels every request queued under the card's likersRequestTag through
 * AppController.
 */
package com.ixrafen.app.UserControls;

import android.content.DialogInterface;

import com.ixrafen.app.tehraneZiba.AppController;

class DismissListener implements DialogInterface.OnDismissListener {
    final MainCardView cardView;

    DismissListener(final MainCardView cardView) {
        this.cardView = cardView;
    }

    @Override
    public void onDismiss(final DialogInterface dialog) {
        AppController.getInstance().cancelRequestsByTag(cardView.likersRequestTag);
    }
}
