/*
 * Keeps the title and icon views of one menu row in the row's tag, so recycled rows skip
 * findViewById.
 */
package unnamed;

import android.support.v7.widget.AppCompatTextView;

class MainMenuViewHolder {
    AppCompatTextView titleView;
    AppCompatTextView iconView;
}
