/*
 * Handles the server reply to a phone-number login request. It first restores the idle UI, then on
 * a successful transport parses the JSON and either saves the number and moves on to the
 * code-entry screen or shows a wrong-number message. A malformed body shows a JSON error instead.
 */
package com.ixrafen.app.tehraneZiba;

import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppHelper;
import unnamed.UiUtils;

import com.ixrafen.app.tehraneZiba.listeners.JsonResponseListener;

class NumberRequestCallback implements JsonResponseListener {
    final LoginActivity_number activity;

    NumberRequestCallback(LoginActivity_number activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(boolean result, String jsonString) {
        // Runs before any check, so the busy state is cleared on every reply, including a failed
        // transport, which otherwise shows nothing here.
        activity.showIdleState();

        if (result) {
            try {
                JSONObject jObject = new JSONObject(jsonString);

                if (jObject.getBoolean("Result")) {
                    // The saved number is read again from the input field, not taken from the
                    // request, and committed at once.
                    AppHelper.preferenceEditor.putString("mobile", UiUtils.getEditTextValue(activity.phoneInput)).commit();

                    Intent i = new Intent(activity, LoginActivity_code.class);
                    activity.startActivity(i);
                    // Finishing removes the number screen, so pressing back on the code screen
                    // does not return to it.
                    activity.finish();
                } else {
                    String message = activity.getString(R.string.serverConnectionError_wromgNumber_phone);
                    UiUtils.showSnackbar(activity.layout, message, -1);
                }
            } catch (JSONException jsonException) {
                UiUtils.showJsonError(activity.layout);
            }
        }
    }
}
