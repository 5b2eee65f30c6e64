/*
 * Handles the server's reply to an activation code sent from LoginActivity_code: a true "Result"
 * stores the returned user id, opens UserDataActivity and closes the login screen, while a false
 * one shows a wrong-code snackbar. Clearing SmsTimeCounterService.running here makes its countdown
 * task stop the service on its next tick.
 */
package com.ixrafen.app.tehraneZiba;

import android.content.Intent;

import com.ixrafen.app.tehraneZiba.listeners.JsonResponseListener;
import com.ixrafen.app.tehraneZiba.services.SmsTimeCounterService;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ParseHelper;
import unnamed.UiUtils;
import unnamed.UserManager;

/**
 * Listens for Json response and moves to next step
 */
class ActivationResponseListener implements JsonResponseListener {

    final LoginActivity_code activity;

    ActivationResponseListener(LoginActivity_code activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(boolean success, String response) {
        // A failed request shows nothing here; only showIdleState below runs.
        if (success) {
            try {
                JSONObject json = new JSONObject(response);
                // getBoolean throws JSONException when the key is missing or not a boolean, which
                // lands in the JSON error branch.
                boolean result = json.getBoolean("Result");

                if (result) {
                    String userID = json.getString("UserId");
                    ParseHelper.setUserId(userID);
                    UserManager.getInstance().getUser().userId = userID;
                    UserManager.getInstance().saveUser();

                    UiUtils.showSnackbar(activity.layout, activity.getString(R.string.setAccountDataIfYouLike), 1);

                    Intent newIntent = new Intent(activity, UserDataActivity.class);
                    activity.startActivity(newIntent);

                    SmsTimeCounterService.running = false;
                    activity.finish();
                } else {
                    UiUtils.showSnackbar(activity.layout, activity.getString(R.string.serverConnectionError_wromgNumber_code), -1);
                }
            } catch (JSONException ex) {
                UiUtils.showJsonError(activity.layout);
            }
        }

        // Runs on success, failure and parse errors alike, so the screen leaves its busy state in
        // each case.
        activity.showIdleState();
    }
}
