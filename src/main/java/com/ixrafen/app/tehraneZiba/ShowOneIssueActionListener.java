/*
 * Reacts to card actions on ShowOneIssueActivity's issue card only once state.pending is false. A
 * sent comment rebinds the card to activity.issue, and a deleted post closes the screen. An edit
 * hands the image and report to NewIssueActivity through static fields, then opens it.
 */
package com.ixrafen.app.tehraneZiba;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import com.ixrafen.app.UserControls.CardAction;
import com.ixrafen.app.UserControls.CardActionListener;
import com.ixrafen.app.UserControls.CardActionState;

import unnamed.AppHelper;
import unnamed.Report;

class ShowOneIssueActionListener implements CardActionListener
{
    final ShowOneIssueActivity activity;

    ShowOneIssueActionListener(ShowOneIssueActivity activity)
    {
        this.activity = activity;
    }

    /**
     * Actions reported without a state are ignored.
     */
    @Override
    public void onAction(View trigger, CardAction action)
    {
    }

    @Override
    public void onActionWithState(View trigger, CardAction action, CardActionState state)
    {
        if (action == CardAction.sendComment && !state.pending)
            activity.issueCard.setDataSource(activity.issue);
        if (action == CardAction.deletePost && !state.pending)
            activity.finish();
        if (action == CardAction.editPost && !state.pending)
        {
            // For editPost, state.result must hold a Bitmap and state.extra a Report, or these
            // casts throw ClassCastException.
            AppHelper.selectedImage = (Bitmap) state.result;
            NewIssueActivity.editingIssue = (Report) state.extra;
            Intent i = new Intent(activity, NewIssueActivity.class);
            activity.startActivity(i);
        }
    }
}
