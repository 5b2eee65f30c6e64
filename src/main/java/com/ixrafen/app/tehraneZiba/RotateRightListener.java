/*
 * Rotates the crop image by passing 90 to CropActivity.rotateImage, opposite to
 * RotateLeftListener.
 */
package com.ixrafen.app.tehraneZiba;

import android.view.View;

class RotateRightListener implements View.OnClickListener {
    final CropActivity activity;

    RotateRightListener(CropActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.rotateImage(90);
    }
}
