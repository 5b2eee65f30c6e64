/*
 * Submits the comment in CommentsActivity only when UiUtils.checkLogin passes for that activity;
 * otherwise this listener does nothing more.
 */
package com.ixrafen.app.tehraneZiba;

import android.view.View;

import unnamed.UiUtils;

class CommentsSubmitClickListener implements View.OnClickListener
{
    final CommentsActivity activity;

    CommentsSubmitClickListener(CommentsActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {
        if (UiUtils.checkLogin(activity, false))
            activity.submitComment();
    }
}
