package com.ixrafen.app.UserControls;

import android.view.View;

class RetryClickListener implements View.OnClickListener {
    final ImageLoadCallback holder;

    RetryClickListener(final ImageLoadCallback callback) {
        holder = callback;
    }

    @Override
    public void onClick(final View view) {
        // Retries with the same URI, view and position captured at the failed load.
        holder.cardView.loadImage(holder.imageUri, holder.imageView, holder.position);
    }
}
