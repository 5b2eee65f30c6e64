/*
 * Each menu action maps to one MainActivity call: search opens the search dialog, new report opens
 * the image picker, and refresh reloads the first posts the same way swipe-to-refresh does.
 */
package com.ixrafen.app.tehraneZiba;

/**
 * Forwards the toolbar and menu actions to MainActivity.
 */
class MainActionsListener implements MenuActionListener {
    final MainActivity activity;

    MainActionsListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSearch() {
        activity.showSearchDialog();
    }

    @Override
    public void onRemoveFilter() {
        activity.removeFilter();
    }

    @Override
    public void onNewReport() {
        activity.openImagePicker();
    }

    @Override
    public void onRefresh() {
        activity.loadInitialPosts();
    }
}
