package com.ixrafen.app.UserControls;

import android.view.View;

/**
 * Deletes the first comment on click. dataSource.entries must hold at least one entry, or get(0)
 * throws.
 */
class DeleteFirstCommentClickListener implements View.OnClickListener {
    final MainCardView card;
    DeleteFirstCommentClickListener(MainCardView card) {
        this.card = card;
    }
    @Override
    public void onClick(View v) {
        // The listener is told before the confirmation dialog appears, whether or not the user
        // confirms.
        if (card.mainCardViewListener != null)
            card.mainCardViewListener.onAction(card.comment1Delete, CardAction.deleteComment);

        card.deleteConfirm(card.dataSource.entries.get(0).getId(), CardAction.deleteComment, card.comment1Delete);
    }
}
