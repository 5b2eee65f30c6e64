/*
 * Scroll-direction listener tied to MainActivity whose up and down callbacks are both empty, so
 * scrolling triggers no action.
 */
package com.ixrafen.app.tehraneZiba;

class FabScrollListener implements com.melnykov.fab.ScrollDirectionListener {
    final MainActivity activity;

    FabScrollListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollDown() {

    }

    @Override
    public void onScrollUp() {

    }
}
