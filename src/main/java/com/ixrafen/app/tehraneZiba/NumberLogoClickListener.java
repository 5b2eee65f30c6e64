/*
 * Holds the phone-number login activity and calls its finish() on every click, with no checks of
 * its own; whether clicks arrive depends on the logo's enabled state.
 */
package com.ixrafen.app.tehraneZiba;

import android.view.View;

/**
 * Click on the logo of the number screen: leaves the login and goes back to the screen below it
 * (MainActivity). The logo is disabled while a request runs.
 */
class NumberLogoClickListener implements View.OnClickListener {
    final LoginActivity_number activity;

    NumberLogoClickListener(LoginActivity_number activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
