/*
 * Ticks the SMS countdown held in SmsTimeCounterService; once the static running flag is cleared
 * elsewhere, the next tick stops the service.
 */
package com.ixrafen.app.tehraneZiba.services;

import com.ixrafen.app.tehraneZiba.LoginActivity_code;

import java.util.TimerTask;

/**
 * Counts the SMS timer down once per tick and stops the service when it runs out
 */
class CountdownTask extends TimerTask {
    final SmsTimeCounterService service;

    CountdownTask(SmsTimeCounterService service) {
        this.service = service;
    }

    public void run() {

        if (SmsTimeCounterService.running) {
            service.showTime();
            service.seconds--;

            // Seconds shown run 59 down to 1 and 0 is never shown, so from 9:59 each minute takes
            // 59 ticks and ten minutes end after 590.
            if (service.seconds <= 0) {
                service.seconds = 59;
                service.minutes--;
            }

            // Reached only when minute 0 rolls over; the login screen is then told of the timeout.
            if (service.minutes < 0) {
                SmsTimeCounterService.running = false;
                LoginActivity_code.onSmsTimeout();
                service.stopSelf();
            }
        } else {
            service.stopSelf();
        }
    }
}
