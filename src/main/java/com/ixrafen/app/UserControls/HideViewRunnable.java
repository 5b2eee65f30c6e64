/*
 * Last step of the flip-out: sets the card's like overlay to GONE, so it no longer takes up layout
 * space.
 */
package com.ixrafen.app.UserControls;

import android.view.View;

class HideViewRunnable implements Runnable {
    final FlipOutRunnable parent;

    HideViewRunnable(final FlipOutRunnable flipOutRunnable) {
        parent = flipOutRunnable;
    }

    @Override
    public void run() {
        parent.cardView.likeOnImageView.setVisibility(View.GONE);
    }
}
