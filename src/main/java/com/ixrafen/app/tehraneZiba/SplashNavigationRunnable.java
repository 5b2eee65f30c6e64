/*
 * Leaves the splash screen. It opens StepperActivity while the "showed" preference is true, which
 * is also the default when the key is unset, and otherwise MainActivity. Then it finishes the
 * splash so it is not left on the back stack.
 */
package com.ixrafen.app.tehraneZiba;

import android.content.Intent;

import unnamed.AppHelper;

class SplashNavigationRunnable implements Runnable
{
    final SplashScreenActivity activity;

    SplashNavigationRunnable(SplashScreenActivity activity)
    {
        this.activity = activity;
    }
    @Override
    public void run()
    {
        boolean showIntro = AppHelper.preferenceStore.getBoolean("showed", true);
        if (showIntro)
        {
            Intent i = new Intent(activity, StepperActivity.class);
            activity.startActivity(i);
        }
        else
        {
            Intent i = new Intent(activity, MainActivity.class);
            activity.startActivity(i);
        }

        activity.finish();
    }
}
