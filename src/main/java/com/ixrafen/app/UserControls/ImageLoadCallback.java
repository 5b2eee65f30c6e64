/*
 * Picasso callback that sets the image's tap handler by outcome. After a failed load, a tap
 * retries with the stored uri, view and position. After a successful one, taps go to the
 * double-tap like check. The load arguments are kept so that the retry can repeat them.
 */
package com.ixrafen.app.UserControls;

import android.net.Uri;
import android.widget.ImageView;

import com.squareup.picasso.Callback;

class ImageLoadCallback implements Callback {
    final MainCardView cardView;
    final ImageView imageView;
    final Uri imageUri;
    final int position;

    ImageLoadCallback(final MainCardView cardView, final ImageView imageView, final Uri imageUri, final int position) {
        this.cardView = cardView;
        this.imageView = imageView;
        this.imageUri = imageUri;
        this.position = position;
    }

    @Override
    public void onError() {
        imageView.setOnClickListener(new RetryClickListener(this));
    }

    @Override
    public void onSuccess() {
        imageView.setOnClickListener(new DoubleClickListener(this));
    }
}
