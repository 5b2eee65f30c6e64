/*
 * Confirming the delete dialog calls deleteComment with the stored comment, position and button;
 * cancelling does nothing.
 */
package unnamed;

import android.view.View;

class DeleteDialogListener implements DialogCallback {
    final DeleteClickListener parent;

    DeleteDialogListener(DeleteClickListener p) {
        parent = p;
    }

    @Override
    public void onPositiveClick(View view) {
        parent.adapter.deleteComment(parent.comment, parent.position, parent.holder.deleteButton);
    }

    @Override
    public void onNegativeClick(View view) {

    }
}
