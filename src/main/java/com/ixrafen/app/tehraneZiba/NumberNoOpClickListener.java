/*
 * Click listener for the phone-number login screen whose handler is empty, so clicks do nothing.
 */
package com.ixrafen.app.tehraneZiba;

import android.view.View;

class NumberNoOpClickListener implements View.OnClickListener {
    final LoginActivity_number activity;

    NumberNoOpClickListener(LoginActivity_number activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

    }
}
