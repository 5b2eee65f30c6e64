package com.ixrafen.app.tehraneZiba;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

/**
 * A dummy activity that receives a notification's intent, hands it to the application,
 * starts the main activity unless it is already running, and then finishes immediately.
 */
public class NotificationReceiverActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        Intent intent = getIntent();
        if (intent != null) {
            // The intent is stored before the running check, so it is kept whether or not
            // MainActivity is started.
            AppController.getInstance().lastIntent = intent;

            if (!AppController.getInstance().mainActivityRunning) {
                startActivity(new Intent(this.getApplicationContext(), MainActivity.class));
            }
        }
        // Finishes in every case, including a null intent.
        finish();
    }
}
