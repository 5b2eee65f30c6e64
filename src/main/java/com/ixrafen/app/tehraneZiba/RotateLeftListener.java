/*
 * Rotates the crop image by passing -90 to CropActivity.rotateImage, opposite to
 * RotateRightListener.
 */
package com.ixrafen.app.tehraneZiba;

import android.view.View;

class RotateLeftListener implements View.OnClickListener {
    final CropActivity activity;

    RotateLeftListener(CropActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.rotateImage(-90);
    }
}
