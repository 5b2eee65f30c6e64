/*
 * Binds a post's comments to a RecyclerView, with an optional "load more" row kept as a
 * placeholder item at index 0 and drawn with its own layout. Comment rows load the avatar, mark
 * unapproved comments in the title, and hand mention, avatar and delete taps to listener objects.
 * A delete tap opens a confirmation dialog, and only a confirmed one reaches deleteComment, which
 * sends the request. The listener classes read the adapter's static context and action listener.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixrafen.app.tehraneZiba.AppController;
import com.ixrafen.app.tehraneZiba.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CommentsAdapter extends RecyclerView.Adapter {

    private static String TAG = "CommentsRecyclerViewAdapter";
    /**
     * Static, so the listener classes read it through the class; each new adapter replaces the
     * value for all of them.
     */
    static Context context;
    /**
     * Receives row actions, such as action 0 from a prefix tap; being static, the latest adapter's
     * listener is the one used.
     */
    static OnItemActionListener commentListener;
    String postId;
    /**
     * The caller's list itself, not a copy: refreshLoadMore inserts and removes the placeholder in
     * it, so getItemCount and every position include that row.
     */
    ArrayList comments;
    /**
     * Created on the first refreshLoadMore and reused afterwards, so contains and remove find the
     * same object later.
     */
    private CommentItem placeholderComment;
    /**
     * Starts true, so refreshLoadMore must put the placeholder at index 0 before binding;
     * otherwise the first real comment would get the load-more layout.
     */
    private boolean showLoadMore;

    public CommentsAdapter(ArrayList data, Context ctx, OnItemActionListener listener, String id) {
        super();
        comments = data;
        context = ctx;
        commentListener = listener;
        postId = id;
        showLoadMore = true;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder viewHolder;

        // Type 0 is a comment card; any other value, which getItemViewType only returns as 1, gets
        // the load-more layout.
        if (viewType == 0) {
            View itemView = LayoutInflater.
                    from(viewGroup.getContext()).
                    inflate(R.layout.card_comment, viewGroup, false);

            viewHolder = new CommentViewHolder(itemView);
        } else {
            View itemView = LayoutInflater.
                    from(viewGroup.getContext()).
                    inflate(R.layout.card_load_more, viewGroup, false);
            viewHolder = new LoadMoreViewHolder(this, itemView);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vhold, int position) {
        if (vhold instanceof CommentViewHolder) {
            // Positions index the shared list directly and count the placeholder, so with load
            // more on, real comments start at index 1.
            CommentItem item = (CommentItem) comments.get(position);
            CommentViewHolder holder = (CommentViewHolder) vhold;
            // If the Picasso call throws, the avatar falls back to the default profile image.
            try {
                Picasso.with(context).load(item.getAvatarUrl()).placeholder(R.drawable.profile).into(holder.avatar);
            } catch (Exception e) {
                holder.avatar.setImageResource(R.drawable.profile);
            }
            String title = AppHelper.appendNotAppliedComment(context, item.getFullName(), item.getStatus());
            holder.commentText.setTitledLinkText(item.getText(), title, new MentionClickListener(this, position, holder));
            holder.avatar.setOnClickListener(new CommentAvatarClickListener(this, position, holder));

            // Holders are recycled, so the button is hidden first; otherwise a row that once
            // showed it would keep showing it.
            holder.deleteButton.setVisibility(View.GONE);
            // Only the author of a comment gets the delete button
            if (UserManager.getInstance().getUser().userId.equals(item.getUserId())) {
                // An author sees delete only while the comment is not approved; for an approved
                // comment the button stays hidden and gets a listener that does nothing.
                if (AppHelper.isNotApproved(item.getStatus())) {
                    holder.deleteButton.setVisibility(View.VISIBLE);
                    holder.deleteButton.setOnClickListener(new DeleteClickListener(this, item, position, holder));
                } else {
                    holder.deleteButton.setOnClickListener(new NoOpClickListener(this));
                }
            }

        } else if (vhold instanceof LoadMoreViewHolder) {
            ((LoadMoreViewHolder) vhold).labelView.setText(context.getString(R.string.loadMoreComments));
        }
    }

    @Override
    public int getItemCount() {
        return comments.size();
    }

    // While enabled, the first row is the "load more" row
    @Override
    public int getItemViewType(int position) {
        // Example: with showLoadMore true, position 0 gives 1 and position 3 gives 0; after
        // disableLoadMore, every position gives 0.
        if (position == 0 && showLoadMore) {
            return 1;
        }
        return 0;
    }

    final void deleteComment(CommentItem item, int position, AppCompatTextView deleteButton) {
        // Clicks are turned off before the request so repeated taps do not send it again; the
        // button, position and item go to the callback.
        deleteButton.setClickable(false);
        Map params = new HashMap<>();
        // The user id and comment id go to AppHelper.addAuthParams with the action name
        // "DeleteComment", and its result is sent by sendJsonRequest.
        params.put("UserId", UserManager.getInstance().getUser().userId);
        params.put("CommentId", item.getId());
        AppController.getInstance().sendJsonRequest(AppHelper.addAuthParams("DeleteComment", params), "https://www.app-server.example/WebProdroidJSON.aspx", new CommentDeleteCallback(this, deleteButton, position, item), null);
    }

    public void disableLoadMore() {
        // Only sets the flag; the placeholder stays in the list until refreshLoadMore runs, and
        // until then it is bound as an ordinary comment at position 0.
        showLoadMore = false;
    }

    public void refreshLoadMore() {
        // Later calls first remove the placeholder and then decide again, so it never appears
        // twice; after disableLoadMore, one call removes it and adds nothing back.
        if (placeholderComment == null) {
            placeholderComment = new CommentItem();
        } else if (comments.contains(placeholderComment)) {
            comments.remove(placeholderComment);
        }
        if (showLoadMore) {
            comments.add(0, placeholderComment);
        }
        // A full refresh, because the list may have gained or lost a row at index 0.
        notifyDataSetChanged();
    }

}
