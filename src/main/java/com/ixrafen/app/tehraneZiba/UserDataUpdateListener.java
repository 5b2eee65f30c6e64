package com.ixrafen.app.tehraneZiba;

import android.view.View;

import unnamed.AvatarStorage;
import unnamed.PendingRequest;
import unnamed.ResponseCallback;

class UserDataUpdateListener implements ResponseCallback
{
    final UserDataActivity activity;

    UserDataUpdateListener(UserDataActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onResult(PendingRequest request)
    {
        // On success, the form is refilled from request.info and the stored avatar is reloaded. On
        // failure, the screen closes.
        if (request.success)
        {
            activity.nameInput.setText(request.info.name);
            activity.familyInput.setText(request.info.family);
            activity.emailInput.setText(request.info.email);

            AvatarStorage.loadAvatar(activity, activity.avatarImage);

            activity.progressBar.setVisibility(View.GONE);
        }
        else
            activity.finish();
    }
}
