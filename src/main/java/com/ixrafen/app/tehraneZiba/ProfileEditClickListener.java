package com.ixrafen.app.tehraneZiba;

import android.view.View;

/**
 * Opens user data editing from the profile screen (edit button or name).
 */
class ProfileEditClickListener implements View.OnClickListener {
	final ProfileActivity activity;

	ProfileEditClickListener(ProfileActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.editUserData(view);
	}
}
