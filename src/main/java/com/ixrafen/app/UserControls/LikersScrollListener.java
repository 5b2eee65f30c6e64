/*
 * Links paging of a card's likers list to the card: the list's layout manager is handed to
 * PagingScrollListener, and each onLoadMore callback asks the card for more likers.
 */
package com.ixrafen.app.UserControls;

import android.support.v7.widget.LinearLayoutManager;

import com.ixrafen.app.tehraneZiba.listeners.PagingScrollListener;

class LikersScrollListener extends PagingScrollListener {
    final MainCardView cardView;

    LikersScrollListener(final MainCardView cardView, final LinearLayoutManager linearLayoutManager) {
        super(linearLayoutManager);
        this.cardView = cardView;
    }

    /**
     * The page number is not passed on; loadLikers takes no argument.
     */
    @Override
    public void onLoadMore(final int nextPage) {
        cardView.loadLikers();
    }
}
