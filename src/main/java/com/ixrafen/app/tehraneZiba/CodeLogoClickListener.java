/*
 * Holds the code-entry activity and calls its finish() on each click; nothing is saved or sent
 * before the activity closes.
 */
package com.ixrafen.app.tehraneZiba;

import android.view.View;

/**
 * Click on the logo of the code screen: leaves the login and goes back to the screen below it
 * (MainActivity), like the logo of the number screen.
 */
class CodeLogoClickListener implements View.OnClickListener {
    final LoginActivity_code activity;

    CodeLogoClickListener(LoginActivity_code activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
