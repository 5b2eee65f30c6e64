/*
 * Reports the fixed position captured when the image load started. ProfileImageViewHolder instead
 * reads the current adapter position.
 */
package unnamed;

import android.view.View;

class PositionClickListener implements View.OnClickListener {
    final ProfileImageAdapter adapter;
    final int position;

    PositionClickListener(ProfileImageAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        adapter.listener.onItemClick(position, view);
    }
}
