package com.ixrafen.app.tehraneZiba;

import android.view.View;

class RotateLeftListener implements View.OnClickListener {
    final CropActivity activity;

    RotateLeftListener(CropActivity instance) {
        activity = instance;
    }

    @Override
    public void onClick(View v) {
        // Rotates by -90 degrees, the opposite of RotateRightListener.
        activity.rotateImage(-90);
    }
}
