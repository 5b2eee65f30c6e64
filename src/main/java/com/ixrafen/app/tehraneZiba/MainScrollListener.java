package com.ixrafen.app.tehraneZiba;

import com.ixrafen.app.tehraneZiba.listeners.PagingScrollListener;

class MainScrollListener extends PagingScrollListener {
    final MainActivity activity;

    MainScrollListener(MainActivity activity, android.support.v7.widget.LinearLayoutManager layoutManager) {
        super(layoutManager);

        this.activity = activity;
    }

    @Override
    public void onLoadMore(int nextPage) {
        // Each load-more passes the static currentFilter with false, not the saved filter.
        activity.loadPosts(MainActivity.currentFilter, false);
    }
}
