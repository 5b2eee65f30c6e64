package com.ixrafen.app.tehraneZiba.listeners;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.LinearLayoutManager;

/**
 * Calls onLoadMore with the next page when scrolling nears the end, at most once per load.
 */
public abstract class PagingScrollListener extends RecyclerView.OnScrollListener {

    public static String TAG = PagingScrollListener.class.getSimpleName();
    int visibleItemCount, totalItemCount, firstVisibleItem;
    public boolean disabled;
    private int previousTotal = 0; // The total number of items in the dataset after the last load
    public boolean loading = true; // True if we are still waiting for the last set of data to load.
    private int visibleThreshold = 3; // The minimum amount of items to have below your current scroll position before loading more.
    private int currentPage = 1;

    private LinearLayoutManager layoutManager;

    public PagingScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    public abstract void onLoadMore(int nextPage);

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        if (!disabled) {
            visibleItemCount = recyclerView.getChildCount();
            totalItemCount = layoutManager.getItemCount();
            firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
            if (loading) {
                // A load counts as finished once the item count grows past the count it was asked
                // at; the screen's answer handler also ends it, whatever the answer.
                if (totalItemCount > previousTotal) {
                    loading = false;
                    previousTotal = totalItemCount;
                }
            }
            // With 20 items, 5 visible and threshold 3, loading fires once the first visible index
            // reaches 12.
            if (!loading && totalItemCount > visibleItemCount && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)) {
                // End has been reached
                currentPage++;
                previousTotal = totalItemCount;

                // Pages start at 1, so the first request asks for page 2.
                onLoadMore(currentPage);

                loading = true;
            }
        }
    }
}
