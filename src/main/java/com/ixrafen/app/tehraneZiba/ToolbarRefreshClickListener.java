package com.ixrafen.app.tehraneZiba;

import android.view.View;

/**
 * A click closes the search dialog; nothing is reloaded here.
 */
class ToolbarRefreshClickListener implements View.OnClickListener {
    final MainActivity activity;

    ToolbarRefreshClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.searchDialog.dismiss();
    }
}
