/*
 * Closes CropActivity reporting RESULT_CANCELED, passing back the intent it was started with.
 */
package com.ixrafen.app.tehraneZiba;

import android.app.Activity;
import android.view.View;

class CropCancelListener implements View.OnClickListener {
    final CropActivity activity;

    CropCancelListener(CropActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.setResult(Activity.RESULT_CANCELED, activity.getIntent());
        activity.finish();
    }
}
