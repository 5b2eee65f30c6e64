/*
 * Keeps the card's send-comment button in step with the comment text on each change: empty text
 * disables it and shows the empty icon string, and any other text enables it and shows the send
 * icon string.
 */
package com.ixrafen.app.UserControls;

import android.text.Editable;
import android.text.TextWatcher;

import com.ixrafen.app.tehraneZiba.R;

import unnamed.UiUtils;

class CommentTextWatcher implements TextWatcher{
    final  MainCardView card;
    CommentTextWatcher(MainCardView card) {
        this.card = card;

    }
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Reads card.commentText rather than s, and each setter runs only when the button's state
        // differs, so repeated keystrokes leave an unchanged button alone.
        if (UiUtils.isEmpty(card.commentText)) {
            if (card.sendCommentButton.isEnabled())
                card.sendCommentButton.setEnabled(false);
            if (!card.sendCommentButton.getText().equals(card.context.getText(R.string.commentIcon_empty)))
                card.sendCommentButton.setText(card.context.getText(R.string.commentIcon_empty));
        } else {
            if (!card.sendCommentButton.isEnabled())
                card.sendCommentButton.setEnabled(true);

            if (!card.sendCommentButton.getText().equals(card.context.getText(R.string.commentIcon_send)))
                card.sendCommentButton.setText(card.context.getText(R.string.commentIcon_send));
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
