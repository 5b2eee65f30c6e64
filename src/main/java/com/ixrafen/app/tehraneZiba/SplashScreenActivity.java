/*
 * Shows the splash layout, then after a fixed 1551 ms delay runs SplashNavigationRunnable on a
 * Handler.
 */
package com.ixrafen.app.tehraneZiba;

import android.os.Bundle;
import android.os.Handler;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

public class SplashScreenActivity extends BaseActivity {

    private final int splashDelay = 1551;

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_splashscreen);
        progressBar = (SmoothProgressBar) findViewById(R.id.progressBar);
        Handler handler = new Handler();
        // The delay counts from onCreate, and the runnable receives this activity.
        handler.postDelayed(new SplashNavigationRunnable(this), splashDelay);
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
