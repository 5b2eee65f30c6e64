/*
 * Callback that ignores both buttons; showDialog passes it so clicks run no extra code.
 */
package unnamed;

import android.view.View;

final class NoOpDialogListener implements DialogCallback {
    NoOpDialogListener() {
    }

    @Override
    public void onPositiveClick(View view) {
    }

    @Override
    public void onNegativeClick(View view) {
    }
}
