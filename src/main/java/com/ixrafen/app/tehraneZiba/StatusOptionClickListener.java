/*
 * Forwards every click to MainActivity.selectStatusOption, leaving the mapping from the view id to
 * a status entirely to the activity.
 */
package com.ixrafen.app.tehraneZiba;

import android.view.View;

/**
 * Passes the clicked view's id, so one listener serves several status options.
 */
class StatusOptionClickListener implements View.OnClickListener {
    final MainActivity activity;

    StatusOptionClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.selectStatusOption(v.getId());
    }
}
