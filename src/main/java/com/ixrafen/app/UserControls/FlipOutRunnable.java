/*
 * Plays a 750 ms FlipOutX animation on the card's like overlay, then hides the overlay after the
 * same 750 ms through HideViewRunnable. The no-argument Handler needs a looper on the calling
 * thread.
 */
package com.ixrafen.app.UserControls;

import android.os.Handler;

import com.daimajia.androidanimations.library.Techniques;

import unnamed.UiUtils;

class FlipOutRunnable implements Runnable {
    final MainCardView cardView;

    FlipOutRunnable(final MainCardView cardView) {
        this.cardView = cardView;
    }

    @Override
    public void run() {
        UiUtils.playAnimation(cardView.likeOnImageView, Techniques.FlipOutX, 750);
        (new Handler()).postDelayed(new HideViewRunnable(this), 750L);
    }
}
