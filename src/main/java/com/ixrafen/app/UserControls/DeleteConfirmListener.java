/*
 * Runs a delete once the user confirms a dialog: a positive click makes the given button
 * unclickable, then asks the card to delete the comment or post with the stored id, as chosen by
 * the action.
 */
package com.ixrafen.app.UserControls;

import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import unnamed.DialogCallback;

class DeleteConfirmListener implements DialogCallback{
    final MainCardView card;
    final AppCompatTextView button;
    final CardAction action;
    final String id;

    DeleteConfirmListener(MainCardView card, AppCompatTextView button, CardAction action, String id) {
        this.card = card;
        this.button = button;
        this.action = action;
        this.id = id;
    }
    @Override
    public void onPositiveClick(View confirmButton) {
        button.setClickable(false);
        // deletePost is carried out by card.deleteReport, and a negative click changes nothing.
        if (action.equals(CardAction.deleteComment))
            card.deleteComment(id, button);
        else if (action.equals(CardAction.deletePost))
            card.deleteReport(id, button);
    }

    @Override
    public void onNegativeClick(View view) {
    }
}
