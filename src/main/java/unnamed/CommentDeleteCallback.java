/*
 * Handles the server reply to a request to delete one comment shown by CommentsAdapter. It turns
 * the delete view back on, then reads the reply's "Result" field. A value of "true" reports action
 * 0 through CommentsAdapter's static listener at the comment's current index. "Accepted" hides the
 * delete view and broadcasts a message plus an approval for the adapter's post and this comment
 * id. Any other value, or a reply that cannot be parsed, broadcasts an error message instead.
 */
package unnamed;

import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import com.ixrafen.app.UserControls.CardActionState;
import com.ixrafen.app.tehraneZiba.AppController;
import com.ixrafen.app.tehraneZiba.R;
import com.ixrafen.app.tehraneZiba.listeners.JsonResponseListener;

import org.json.JSONObject;

class CommentDeleteCallback implements JsonResponseListener {
    final CommentsAdapter adapter;
    final AppCompatTextView view;
    final int position;
    final CommentItem comment;

    CommentDeleteCallback(CommentsAdapter adapter, AppCompatTextView view, int position, CommentItem comment){
        this.adapter = adapter;
        this.view = view;
        this.position = position;
        this.comment = comment;
    }

    @Override
    public void onResponse(boolean status, String result) {
        // This runs before any early return, so the view is clickable again even when the request
        // failed or the reply is unreadable.
        view.setClickable(true);
        CardActionState state = new CardActionState();
        state.pending = !status;
        // A false status returns here without broadcasting any message.
        if (state.pending) return;

        try {
            final JSONObject object = new JSONObject(result);
            String resultCode = object.getString("Result");
            // Boolean.valueOf is true only for "true" in any letter case, so "Accepted" and every
            // other text fall through to the string checks below.
            if (Boolean.valueOf(resultCode)) {
                // The index is looked up by the comment object instead of using the stored
                // position, so it matches the row even if rows shifted while the request ran.
                // indexOf gives -1 if the comment is no longer in the list.
                CommentsAdapter.commentListener.onAction(0, adapter.comments.indexOf(comment), view);
                state.pending = false;
            } else if (resultCode.equals("Accepted")) {
                view.setVisibility(View.GONE);
                AppController.getInstance().broadcastMessageWithCode(CommentsAdapter.context.getString(R.string.commentNotDeleted_accepted), -1);
                AppController.getInstance().broadcastCommentApproved(adapter.postId, comment.getId());
                state.pending = true;
            } else {
                AppController.getInstance().broadcastMessageWithCode(CommentsAdapter.context.getString(R.string.commentNotDeleted), -1);
                state.pending = true;
            }
        } catch (Exception e) {
            // This is reached when the reply is not JSON or has no "Result" key. It uses message
            // code 0, where the other branches use -1.
            AppController.getInstance().broadcastMessageWithCode(CommentsAdapter.context.getString(R.string.jsonIsNotParsalable), 0);
            state.pending = true;
            e.printStackTrace();
        }
    }
}
