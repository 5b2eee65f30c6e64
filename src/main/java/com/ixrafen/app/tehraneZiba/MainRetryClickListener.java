package com.ixrafen.app.tehraneZiba;

import android.view.View;

/**
 * A retry click calls MainActivity.openImagePicker.
 */
class MainRetryClickListener implements View.OnClickListener {
    final MainActivity activity;

    MainRetryClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.openImagePicker();
    }
}
