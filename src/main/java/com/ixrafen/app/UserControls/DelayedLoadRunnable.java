package com.ixrafen.app.UserControls;

/**
 * Deferred loadPost call carrying the captured report id and retries left.
 */
class DelayedLoadRunnable implements Runnable {
    final MainCardView cardView;
    final String reportId;
    final int retriesLeft;

    DelayedLoadRunnable(final MainCardView cardView, final String reportId, final int retriesLeft) {
        this.cardView = cardView;
        this.reportId = reportId;
        this.retriesLeft = retriesLeft;
    }

    @Override
    public void run() {
        cardView.loadPost(reportId, retriesLeft);
    }
}
