/*
 * Click handler for one comment row's avatar; the row's position and holder are captured when the
 * row is bound.
 */
package unnamed;

import android.view.View;

/**
 * Avatar tap. It sends action 0 with the bound position, the same as a prefix tap in
 * MentionClickListener.
 */
class CommentAvatarClickListener implements View.OnClickListener {
    final CommentsAdapter adapter;
    final int position;
    final CommentViewHolder holder;

    CommentAvatarClickListener(CommentsAdapter adapter, int position, CommentViewHolder holder) {
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // Goes through the adapter's static commentListener, not the adapter field, and passes the
        // holder's commentText.
        CommentsAdapter.commentListener.onAction(0, position, holder.commentText);
    }
}
