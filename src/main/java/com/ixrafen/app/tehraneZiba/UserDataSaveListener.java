/*
 * Finishes a user data save. It hides the progress bar and the semi-transparent upload overlay in
 * both cases. On success it broadcasts a long saved message and closes the screen. On failure it
 * broadcasts the returned text as a short message and leaves the screen open.
 */
package com.ixrafen.app.tehraneZiba;

import android.view.View;
import android.widget.Toast;

import com.ixrafen.app.tehraneZiba.listeners.PostResultListener;

class UserDataSaveListener implements PostResultListener
{
    final UserDataActivity activity;

    UserDataSaveListener(UserDataActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onResult(String result, boolean status)
    {
        activity.progressBar.setVisibility(View.GONE);
        activity.findViewById(R.id.uploadSemiTransparentLayout).setVisibility(View.GONE);

        if (status)
        {
            AppController.getInstance().broadcastMessageWithCode(activity.getString(R.string.userDataSavedToServer), Toast.LENGTH_LONG);
            activity.finish();
        }
        else
            AppController.getInstance().broadcastMessageWithCode(result, Toast.LENGTH_SHORT);
    }
}
