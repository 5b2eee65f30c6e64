/*
 * Handles item actions from CommentsActivity's comment list. Action 1 reloads the comments.
 * Otherwise the tapped view decides: the comment text opens the author's profile. The delete
 * button removes that comment from the local list, refreshes the adapter and reloads the post, and
 * closes the screen once no comments remain.
 */
package com.ixrafen.app.tehraneZiba;

import android.content.Intent;
import android.view.View;

import unnamed.CommentItem;
import unnamed.OnItemActionListener;

class CommentActionListener implements OnItemActionListener
{
    final CommentsActivity activity;

    CommentActionListener(CommentsActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onAction(int action, int index, View trigger)
    {
        // This returns before trigger is read, so trigger is not needed for action 1.
        if (action == 1)
        {
            activity.loadComments();
            return;
        }

        if (trigger.getId() == R.id.card_comments_spannable)
        {
            CommentItem item = activity.comments.get(index);
            Intent i = new Intent(activity, ProfileActivity.class);
            i.putExtra(ProfileActivity.postUserIdExtra, item.getUserId());
            activity.startActivity(i);
        }

        if (trigger.getId() == R.id.card_comments_delete)
        {
            CommentItem item = activity.comments.get(index);
            activity.comments.remove(item);
            activity.adapter.notifyDataSetChanged();
            activity.loadPost(activity.issueId, 10);
            if (activity.comments.size() <= 0)
                activity.finish();
        }
    }
}
