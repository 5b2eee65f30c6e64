package com.ixrafen.app.tehraneZiba;

import android.view.View;

/**
 * A second control that performs the same edit action.
 */
class ProfileEditAltClickListener implements View.OnClickListener {
	final ProfileActivity activity;

	ProfileEditAltClickListener(ProfileActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(View view) {
		activity.editUserData(view);
	}
}
