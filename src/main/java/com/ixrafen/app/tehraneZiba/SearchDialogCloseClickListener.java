/*
 * Each click dismisses MainActivity's current searchDialog, without touching filters or loading
 * anything.
 */
package com.ixrafen.app.tehraneZiba;

import android.view.View;

/**
 * Closes the search dialog.
 */
class SearchDialogCloseClickListener implements View.OnClickListener {
    final MainActivity activity;

    SearchDialogCloseClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.searchDialog.dismiss();
    }
}
