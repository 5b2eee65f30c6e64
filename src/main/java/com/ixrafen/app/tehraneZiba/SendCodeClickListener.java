package com.ixrafen.app.tehraneZiba;

import android.view.View;

import unnamed.UiUtils;

class SendCodeClickListener implements View.OnClickListener {
    final LoginActivity_code activity;

    SendCodeClickListener(LoginActivity_code activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // codeInput is static on LoginActivity_code, not on the passed activity. An empty code
        // marks the field instead of sending.
        if (!UiUtils.isEmpty(LoginActivity_code.codeInput)) {
            activity.sendActivationCode(UiUtils.getEditTextValue(LoginActivity_code.codeInput));

        } else {
            UiUtils.markEmpty(LoginActivity_code.codeInput);
            UiUtils.showSnackbar(activity.layout, activity.getString(R.string.enterCodeIsNull), -1);
        }
    }
}
