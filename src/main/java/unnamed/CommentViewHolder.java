/*
 * Holds the views of one comment row: the auto-link comment text, a delete button drawn with an
 * icon font, and the avatar. Fonts are applied once, when the holder is created.
 * CommentsAdapter.context must be set before the first holder is built, because the delete
 * button's font is loaded through it.
 */
package unnamed;

import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ixrafen.app.UserControls.AutoLinkTextViewWithFont_RTLSupport;
import com.ixrafen.app.tehraneZiba.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class CommentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    AutoLinkTextViewWithFont_RTLSupport commentText;
    AppCompatTextView deleteButton;
    CircleImageView avatar;

    public CommentViewHolder(View itemView) {
        super(itemView);
        commentText = (AutoLinkTextViewWithFont_RTLSupport) itemView.findViewById(R.id.card_comments_spannable);
        commentText.setFontToTextView("fonts/iransansr.ttf");

        deleteButton = (AppCompatTextView) itemView.findViewById(R.id.card_comments_delete);
        // Uses the static CommentsAdapter.context, not the context of itemView.
        TypefaceUtils.applyTypefaceToTextView(CommentsAdapter.context, deleteButton, "fonts/fontawesome_webfont.ttf");

        avatar = (CircleImageView) itemView.findViewById(R.id.comment_layout_img);
    }

    /**
     * Reports action 0 with the tapped view through CommentsAdapter's static listener, so it
     * reaches whichever listener was assigned last.
     */
    @Override
    public void onClick(View v) {
        // While the row is pending removal, getAdapterPosition returns RecyclerView.NO_POSITION
        // (-1), and that value is passed on unchanged.
        CommentsAdapter.commentListener.onAction(0, getAdapterPosition(), v);
    }
}
