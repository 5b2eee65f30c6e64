/*
 * Footer row of the comments list with a "load more" label. Tapping the label reports action 1
 * with the holder's adapter position. The constructor needs CommentsAdapter.context to be set,
 * because the label's font is loaded through it.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ixrafen.app.tehraneZiba.R;

class LoadMoreViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    final CommentsAdapter adapter;
    TextView labelView;

    public LoadMoreViewHolder(CommentsAdapter adapter, View view) {
        super(view);
        this.adapter = adapter;
        labelView = (TextView) view.findViewById(R.id.loadMore_layout_name);
        TypefaceUtils.applyTypefaceToView(CommentsAdapter.context, labelView, "fonts/iransansr.ttf");
        labelView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Goes through the static CommentsAdapter.commentListener rather than the adapter field,
        // so whichever listener was assigned last receives it.
        CommentsAdapter.commentListener.onAction(1, getAdapterPosition(), view);
    }
}
