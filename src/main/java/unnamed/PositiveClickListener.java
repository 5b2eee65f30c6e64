/*
 * OK-button handler for MessageDialog: it calls onPositiveClick with the clicked view first and
 * then dismisses, so the callback runs while the dialog is still shown.
 */
package unnamed;

import android.view.View;

class PositiveClickListener implements View.OnClickListener {
    final MessageDialog dialog;
    final DialogCallback callback;

    PositiveClickListener(MessageDialog dialog, DialogCallback dialogCallback) {
        this.dialog = dialog;
        this.callback = dialogCallback;
    }

    @Override
    public void onClick(View view) {
        callback.onPositiveClick(view);
        dialog.dismiss();
    }
}
