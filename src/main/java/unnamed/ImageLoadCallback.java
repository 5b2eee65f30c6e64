/*
 * Picasso callback for one profile image load. It keeps the adapter, target view, position and uri
 * so a failed load can be retried. A successful load does nothing. A failed load swaps the view's
 * click listener for a retry listener.
 */
package unnamed;

import android.net.Uri;
import android.widget.ImageView;

import com.squareup.picasso.Callback;

class ImageLoadCallback implements Callback {
    final ProfileImageAdapter adapter;
    final ImageView view;
    final int position;
    final Uri uri;

    ImageLoadCallback(ProfileImageAdapter adapter, ImageView view, int position, Uri uri) {
        this.adapter = adapter;
        this.view = view;
        this.position = position;
        this.uri = uri;
    }

    @Override
    public void onSuccess() {
    }

    @Override
    public void onError() {
        // Replaces the PositionClickListener that loadImage set, so the next tap reloads the same
        // uri.
        view.setOnClickListener(new ImageRetryClickListener(this));
    }
}
