package com.ixrafen.app.tehraneZiba;

import android.support.design.widget.Snackbar;

import com.squareup.picasso.Picasso;

import unnamed.PendingRequest;
import unnamed.ResponseCallback;
import unnamed.UiUtils;

class UserDataCallback implements ResponseCallback {
	final ProfileActivity activity;

	UserDataCallback(ProfileActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(PendingRequest request) {
		if (!request.success) {
			if (!activity.loaded) {
				AppController.getInstance().broadcastMessageWithCode(activity.getString(R.string.userDataErrorInProfile), 0);
				activity.finish();
			} else
				UiUtils.showSnackbar(activity.layout, activity.getString(R.string.userDataErrorInProfile), Snackbar.LENGTH_LONG);
		} else {
			// Marks the profile as loaded, fills the user info, and loads the avatar from
			// info.avatarUrl. If that fails, Picasso shows the default profile drawable.
			activity.loaded = true;
			activity.showUserName(request.info);
			Picasso.with(activity).load(request.info.avatarUrl).error(R.drawable.profile).into(new ProfileImageTarget(this));
		}
	}
}
