package com.ixrafen.app.UserControls;

import android.view.View;

class DoubleClickListener implements View.OnClickListener {
    final ImageLoadCallback callback;

    DoubleClickListener(final ImageLoadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(final View view) {
        final long currTime = System.currentTimeMillis();
        // Two taps less than 432 ms apart like the image. lastImageTapTime is updated on every tap.
        if (currTime - callback.cardView.lastImageTapTime < 432L)
            callback.cardView.onLikeClicked(callback.cardView.cardImage);

        callback.cardView.lastImageTapTime = currTime;
    }
}
