/*
 * After a failed load, a tap first reports the click to the adapter's listener at the stored
 * position. It then reloads the stored uri, and loadImage resets the view's click listener before
 * it starts the new load.
 */
package unnamed;

import android.view.View;

class ImageRetryClickListener implements View.OnClickListener {
    final ImageLoadCallback callback;

    ImageRetryClickListener(ImageLoadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View view) {
        callback.adapter.listener.onItemClick(callback.position, view);
        callback.adapter.loadImage(callback.uri, callback.view, callback.position);
    }
}
