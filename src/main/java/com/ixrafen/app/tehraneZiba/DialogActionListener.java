/*
 * Dialog callback bound to MainActivity whose positive button reloads the post list using the
 * filter read back from the dialog's current UI state.
 */
package com.ixrafen.app.tehraneZiba;

import android.view.View;

import unnamed.DialogCallback;

class DialogActionListener implements DialogCallback {
    final MainActivity activity;

    DialogActionListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPositiveClick(View view) {
        // The filter is read at click time, so it reflects whatever the user set before pressing
        // the button.
        activity.loadPosts(activity.readFilterFromUi(), true);
    }

    @Override
    public void onNegativeClick(View view) {
        // Negative clears the filter.
        activity.removeFilter();
    }
}
