/*
 * Callback for MainActivity's exit dialog; the positive answer kills the app's own process rather
 * than finishing the activity, so everything running in that process stops together.
 */
package com.ixrafen.app.tehraneZiba;

import android.view.View;

import unnamed.DialogCallback;

class ExitDialogListener implements DialogCallback {
    final MainActivity activity;

    ExitDialogListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPositiveClick(View view) {
        // Kills the app process immediately, so no lifecycle callbacks run afterwards.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * Declining leaves the app running unchanged.
     */
    @Override
    public void onNegativeClick(View view) {
        // do nothing
    }
}
