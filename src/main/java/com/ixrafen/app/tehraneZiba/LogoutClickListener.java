/*
 * Button callbacks for the logout confirmation dialog. With a network connection, the positive
 * button clears the stored user id and the current user, and resets the avatar to the default.
 * Without a connection it broadcasts a failure message with code 0 and leaves the login as it is;
 * the negative button does nothing.
 */
package com.ixrafen.app.tehraneZiba;

import android.view.View;

import unnamed.AvatarStorage;
import unnamed.DialogCallback;
import unnamed.NetworkChecker;
import unnamed.ParseHelper;
import unnamed.UserManager;

class LogoutClickListener implements DialogCallback {
	final MenuBaseActivity activity;

	LogoutClickListener(MenuBaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPositiveClick(View view) {
		if (new NetworkChecker(activity).isNetworkAvailable()) {
			ParseHelper.clearUserId(activity);
			UserManager.getInstance().clearUser();
			AvatarStorage.saveDefaultAvatar(activity);
		} else {
			AppController.getInstance().broadcastMessageWithCode(activity.getString(R.string.logoutFaile_notConnetctedToInternet), 0);
		}

	}

	@Override
	public void onNegativeClick(View view) {
		//do nothing
	}
}
