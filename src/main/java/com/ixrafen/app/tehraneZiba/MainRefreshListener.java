package com.ixrafen.app.tehraneZiba;

/**
 * Its a() callback calls MainActivity.shareApp.
 */
class MainRefreshListener implements android.support.v4.widget.bl {
    final MainActivity activity;

    MainRefreshListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a() {
        activity.shareApp();
    }
}
