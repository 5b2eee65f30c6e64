/*
 * Checks the email field before saving user data. An email that UiUtils.isNotEmpty rejects uploads
 * at once. A non-empty one must pass AppHelper.isValidEmail, or a short snackbar reports it
 * invalid and nothing is sent.
 */
package com.ixrafen.app.tehraneZiba;

import android.support.design.widget.Snackbar;
import android.view.View;

import unnamed.AppHelper;
import unnamed.UiUtils;

class UserDataSaveClickListener implements View.OnClickListener
{
    final UserDataActivity activity;

    UserDataSaveClickListener(UserDataActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {
        String email = activity.emailInput.getText().toString();
        if (UiUtils.isNotEmpty(email))
        {
            if (!AppHelper.isValidEmail(email))
            {
                UiUtils.showSnackbar(activity.signUpLayout, activity.getString(R.string.emailInvalid), Snackbar.LENGTH_SHORT);
                return;
            }
            activity.uploadUserData();
        }
        else
            activity.uploadUserData();
    }
}
