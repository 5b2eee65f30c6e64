/*
 * Listener for MainActivity's add button; each click only calls openImagePicker, and whatever
 * follows the pick is up to the activity.
 */
package com.ixrafen.app.tehraneZiba;

import android.view.View;

/**
 * The add button starts a new report through MainActivity.openImagePicker.
 */
class MainAddPostClickListener implements View.OnClickListener {
    final MainActivity activity;

    MainAddPostClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.openImagePicker();
    }
}
