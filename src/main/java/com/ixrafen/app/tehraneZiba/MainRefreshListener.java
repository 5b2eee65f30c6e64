/*
 * Holds the MainActivity it reloads; MainActionsListener's refresh action calls the same reload
 * method, so the gesture and the menu behave alike.
 */
package com.ixrafen.app.tehraneZiba;

/**
 * Swipe-to-refresh calls MainActivity.loadInitialPosts.
 */
class MainRefreshListener implements android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener {
    final MainActivity activity;

    MainRefreshListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        activity.loadInitialPosts();
    }
}
