package com.ixrafen.app.tehraneZiba;

/**
 * Routes each menu callback to one MainActivity method. The method called, not the callback's
 * name, decides the action.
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
        activity.logout();
    }

    @Override
    public void onExitAccount() {
        activity.openImagePicker();
    }

    @Override
    public void onRefresh() {
        activity.loadInitialPosts();
    }
}
