/*
 * Checks the phone number typed on the login screen before sending it: an empty field is marked
 * and reported, a number failing isValidPhoneNumber shows a wrong-number message, and only a valid
 * one reaches requestLogin.
 */
package com.ixrafen.app.tehraneZiba;

import android.view.View;

import unnamed.UiUtils;

class NumberSubmitListener implements View.OnClickListener {
    final LoginActivity_number activity;

    NumberSubmitListener(LoginActivity_number activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (!UiUtils.isEmpty(activity.phoneInput)) {
            String phoneNumber = UiUtils.getEditTextValue(activity.phoneInput);

            if (activity.isValidPhoneNumber(phoneNumber)) {
                activity.requestLogin(phoneNumber);
            } else {
                String message = activity.getString(R.string.wrongNumberEntered);
                UiUtils.showSnackbar(activity.layout, message, -1);
            }
        } else {
            // The empty case marks the field as well as showing a message; the invalid-number
            // branch only shows a message.
            UiUtils.markEmpty(activity.phoneInput);
            String message = activity.getString(R.string.enterCodeIsNull);
            UiUtils.showSnackbar(activity.layout, message, -1);
        }
    }
}
