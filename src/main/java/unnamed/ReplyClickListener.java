package unnamed;

import android.view.View;

/**
 * Avatar tap. It sends action 0 with the bound position, the same as a prefix tap in
 * MentionClickListener.
 */
class ReplyClickListener implements View.OnClickListener {
    final CommentsAdapter adapter;
    final int position;
    final CommentViewHolder holder;

    ReplyClickListener(CommentsAdapter a, int p, CommentViewHolder h) {
        adapter = a;
        position = p;
        holder = h;
    }

    @Override
    public void onClick(View v) {
        CommentsAdapter.commentListener.onAction(0, position, holder.commentText);
    }
}
