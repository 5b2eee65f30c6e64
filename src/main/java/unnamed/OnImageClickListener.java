/*
 * Callback for taps and long presses on profile images. Each call gets the adapter position and
 * the view.
 */
package unnamed;

import android.view.View;

public interface OnImageClickListener {
    public void onItemClick(int position, View v);
    public void onItemLongClick(int position, View v);
}
