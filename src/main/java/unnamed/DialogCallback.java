/*
 * Button callbacks for MessageDialog; each receives the clicked view, and the dialog is dismissed
 * right after the call.
 */
package unnamed;

import android.view.View;

public interface DialogCallback {
    void onPositiveClick(View view);

    void onNegativeClick(View view);
}
