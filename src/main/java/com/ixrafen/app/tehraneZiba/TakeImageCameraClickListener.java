/*
 * Forwards the click to TakeImageActivity.takePhotoFromCamera, passing the clicked view along.
 */
package com.ixrafen.app.tehraneZiba;

import android.view.View;

class TakeImageCameraClickListener implements View.OnClickListener
{
    final TakeImageActivity activity;

    TakeImageCameraClickListener(TakeImageActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {
        activity.takePhotoFromCamera(view);
    }
}
