package com.ixrafen.app.UserControls;

import android.view.View;

/**
 * Deletes the third comment on click. dataSource.entries must hold at least three entries, or
 * get(2) throws.
 */
class DeleteThirdCommentClickListener implements View.OnClickListener {
    final MainCardView card;
    DeleteThirdCommentClickListener(MainCardView card) {
        this.card = card;
    }
    @Override
    public void onClick(View v) {
        if (card.mainCardViewListener != null)
            card.mainCardViewListener.onAction(card.comment3Delete, CardAction.deleteComment);

        card.deleteConfirm(card.dataSource.entries.get(2).getId(), CardAction.deleteComment, card.comment3Delete);
    }
}
