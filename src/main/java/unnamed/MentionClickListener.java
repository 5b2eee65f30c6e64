package unnamed;

import com.ixrafen.app.UserControls.SpanType;
import com.ixrafen.app.UserControls.TextActionListener;

/**
 * The position is the one captured at bind time.
 */
class MentionClickListener implements TextActionListener {
    final CommentsAdapter adapter;
    final int position;
    final CommentViewHolder holder;


    MentionClickListener(CommentsAdapter adapter, int position, CommentViewHolder holder) {
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public void onTextAction(SpanType type, String text) {
        // A mention tap only shows the tapped text. A prefix tap triggers the same action 0 as
        // tapping the avatar.
        if (type.equals(SpanType.mention)) {
            UiUtils.showToast(CommentsAdapter.context, text);
        } else if (type.equals(SpanType.prefix)) {
            CommentsAdapter.commentListener.onAction(0, position, holder.commentText);
        }
    }
}
