/*
 * Closes CommentsActivity when its close view is clicked, with no other work before finishing.
 */
package com.ixrafen.app.tehraneZiba;

import android.view.View;

class CommentsCloseClickListener implements View.OnClickListener
{
    final CommentsActivity activity;

    CommentsCloseClickListener(CommentsActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {
        activity.finish();
    }
}
