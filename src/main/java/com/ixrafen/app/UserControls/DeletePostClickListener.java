/*
 * On click, asks the card to confirm deleting the post identified by its data source's code, with
 * the delete button passed along.
 */
package com.ixrafen.app.UserControls;

import android.view.View;

class DeletePostClickListener implements View.OnClickListener {
    final MainCardView card;
    DeletePostClickListener(MainCardView card) {
        this.card = card;
    }
    @Override
    public void onClick(View v) {
        card.deleteConfirm(card.dataSource.getCode(), CardAction.deletePost, card.deleteButton);
    }
}
