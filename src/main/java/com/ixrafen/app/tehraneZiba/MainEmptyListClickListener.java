/*
 * Turns the empty-list view into a reload trigger for MainActivity: each click calls loadPosts
 * with the current filter choice and true as the second argument.
 */
package com.ixrafen.app.tehraneZiba;

import android.view.View;

class MainEmptyListClickListener implements View.OnClickListener {
    final MainActivity activity;

    MainEmptyListClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Uses the static search filter when it is set, and otherwise the saved filter.
        if (MainActivity.currentFilter != null) {
            activity.loadPosts(MainActivity.currentFilter, true);
        } else {
            activity.loadPosts(activity.getSavedFilter(), true);
        }
    }
}
