package com.ixrafen.app.UserControls;

import android.view.View;

class DoubleClickListener implements View.OnClickListener {
    final ImageLoadCallback holder;

    DoubleClickListener(final ImageLoadCallback callback) {
        holder = callback;
    }

    @Override
    public void onClick(final View view) {
        final long currTime = System.currentTimeMillis();
        // Two taps less than 432 ms apart like the image. lastImageTapTime is updated on every tap.
        if (currTime - holder.cardView.lastImageTapTime < 432L)
            holder.cardView.onLikeClicked(holder.cardView.cardImage);

        holder.cardView.lastImageTapTime = currTime;
    }
}
