/*
 * Handles a tap on a comment's delete button by showing a confirmation dialog. It stores the
 * adapter, comment, position and holder so that DeleteDialogListener can pass them to
 * deleteComment.
 */
package unnamed;

import android.view.View;

import com.ixrafen.app.tehraneZiba.R;

class DeleteClickListener implements View.OnClickListener {
    final CommentsAdapter adapter;
    final CommentItem comment;
    final int position;
    final CommentViewHolder holder;

    DeleteClickListener(CommentsAdapter adapter, CommentItem comment, int position, CommentViewHolder holder) {
        this.adapter = adapter;
        this.comment = comment;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        MessageDialog dialog = new MessageDialog(CommentsAdapter.context,
                CommentsAdapter.context.getString(R.string.deleteCommentConfirm_title),
                CommentsAdapter.context.getString(R.string.deleteCommentConfirm_msg),
                R.layout.dialog_simple_layout, true);
        // Sets the confirm and cancel labels; the dialog listener gets this object so that a
        // positive click can read its stored fields.
        dialog.setButtons(CommentsAdapter.context.getString(R.string.deleteCommentConfirm_ok), CommentsAdapter.context.getString(R.string.deleteCommentConfirm_no), new DeleteDialogListener(this));
        dialog.show();
    }
}
