/*
 * Service that accepts no binding and counts down from 9:59 once per second through CountdownTask,
 * showing each value on LoginActivity_code; the static running flag is shared with that task and
 * with the activation listener.
 */
package com.ixrafen.app.tehraneZiba.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.ixrafen.app.tehraneZiba.LoginActivity_code;

import java.util.Timer;

/**
 * Timer service to show seconds
 */
public class SmsTimeCounterService extends Service {

    public static boolean running;

    /**
     * onCreate overwrites these with 9 minutes and 59 seconds before the first tick.
     */
    public int seconds = 9, minutes = 59;
    private Timer timer = null;

    final void showTime() {
        try {
            // Values are not zero-padded, so 9 minutes 5 seconds shows as "9:5".
            LoginActivity_code.showTimerText(minutes + ":" + seconds);
        } catch (Exception e) {
            // timer text could not be shown
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        if (timer != null) {
            timer.cancel();
        } else {
            timer = new Timer();
        }

        running = true;

        //Set countdown timer
        minutes = 9;
        seconds = 59;

        timer.scheduleAtFixedRate(new CountdownTask(this), 0, 1000);
    }

    @Override
    public void onDestroy() {
        running = false;
        timer.cancel();
        timer = null;
    }
}
