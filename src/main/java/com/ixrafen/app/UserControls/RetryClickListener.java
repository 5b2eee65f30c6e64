/*
 * Tap handler set after a failed image load. It calls the card's loadImage again with the stored
 * uri, view and position.
 */
package com.ixrafen.app.UserControls;

import android.view.View;

class RetryClickListener implements View.OnClickListener {
    final ImageLoadCallback callback;

    RetryClickListener(final ImageLoadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(final View view) {
        callback.cardView.loadImage(callback.imageUri, callback.imageView, callback.position);
    }
}
