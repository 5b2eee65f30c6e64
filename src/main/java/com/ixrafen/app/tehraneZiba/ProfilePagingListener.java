/*
 * Pages ProfileActivity's post list. When PagingScrollListener signals that more items are needed,
 * it asks the activity to load posts with its default filter. ProfileDataListener later clears the
 * loading flag and may disable paging.
 */
package com.ixrafen.app.tehraneZiba;

import android.support.v7.widget.LinearLayoutManager;

import com.ixrafen.app.tehraneZiba.listeners.PagingScrollListener;

class ProfilePagingListener extends PagingScrollListener
{
    final ProfileActivity activity;

    ProfilePagingListener(ProfileActivity activity, LinearLayoutManager layoutManager)
    {
        super(layoutManager);
        this.activity = activity;
    }

    @Override
    public void onLoadMore(int nextPage)
    {
        activity.loadPosts(activity.defaultFilter());
    }
}
