/*
 * Stores the cropped image in the static AppHelper.selectedImage, then either opens
 * NewIssueActivity for a result or, for an avatar crop, returns RESULT_OK to the caller and
 * closes.
 */
package com.ixrafen.app.tehraneZiba;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import unnamed.AppHelper;

class CropDoneListener implements View.OnClickListener {
    final CropActivity activity;

    CropDoneListener(CropActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        //return the cropped image
        AppHelper.selectedImage = activity.cropView.getCroppedImage();

        // CropActivity stays open in this branch, awaiting NewIssueActivity's result under
        // REQUEST_CODE.
        if (!activity.isAvatar) {
            Intent intent = new Intent(activity, NewIssueActivity.class);
            activity.startActivityForResult(intent, activity.REQUEST_CODE);
        } else {
            activity.setResult(Activity.RESULT_OK, activity.getIntent());
            activity.finish();
        }
    }
}
