/*
 * Supplies a DialogCallback for card dialogs where neither answer needs any follow-up work; it is
 * built with the card that shows the dialog.
 */
package com.ixrafen.app.UserControls;

import android.view.View;

import unnamed.DialogCallback;

/**
 * Dialog callback whose positive and negative clicks both do nothing.
 */
class NoOpDialogCallback implements DialogCallback {
    final MainCardView cardView;

    NoOpDialogCallback(final MainCardView cardView) {
        this.cardView = cardView;
    }

    @Override
    public void onPositiveClick(final View view) {
    }

    @Override
    public void onNegativeClick(final View view) {
    }
}
