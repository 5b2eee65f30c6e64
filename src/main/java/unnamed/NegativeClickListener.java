/*
 * Cancel-button handler for MessageDialog: it calls onNegativeClick with the clicked view first
 * and then dismisses, so the callback runs while the dialog is still shown.
 */
package unnamed;

import android.view.View;

class NegativeClickListener implements View.OnClickListener {
    final MessageDialog dialog;
    final DialogCallback callback;

    NegativeClickListener(MessageDialog dialog, DialogCallback dialogCallback) {
        this.dialog = dialog;
        this.callback = dialogCallback;
    }

    @Override
    public void onClick(View view) {
        callback.onNegativeClick(view);
        dialog.dismiss();
    }
}
