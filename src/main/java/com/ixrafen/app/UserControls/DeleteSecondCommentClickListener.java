package com.ixrafen.app.UserControls;

import android.view.View;

/**
 * Deletes the second comment on click. dataSource.entries must hold at least two entries, or
 * get(1) throws.
 */
class DeleteSecondCommentClickListener implements View.OnClickListener {
    final MainCardView card;
    DeleteSecondCommentClickListener(MainCardView card) {
        this.card = card;
    }
    @Override
    public void onClick(View v) {
        if (card.mainCardViewListener != null)
            card.mainCardViewListener.onAction(card.comment2Delete, CardAction.deleteComment);

        card.deleteConfirm(card.dataSource.entries.get(1).getId(), CardAction.deleteComment, card.comment2Delete);
    }
}
