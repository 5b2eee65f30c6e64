package com.ixrafen.app.UserControls;

/**
 * Deferred loadPost call carrying the captured cache key and page number.
 */
class DelayedLoadRunnable implements Runnable {
    final MainCardView cardView;
    final String cacheKey;
    final int pageNumber;

    DelayedLoadRunnable(final MainCardView cardView, final String cacheKey, final int pageNumber) {
        this.cardView = cardView;
        this.cacheKey = cacheKey;
        this.pageNumber = pageNumber;
    }

    @Override
    public void run() {
        cardView.loadPost(cacheKey, pageNumber);
    }
}
