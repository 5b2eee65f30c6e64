package com.ixrafen.app.tehraneZiba;

import android.view.View;

/**
 * Tapping the avatar behaves the same as tapping the profile name.
 */
class ProfileImageClickListener implements View.OnClickListener {
	final MenuBaseActivity activity;

	ProfileImageClickListener(MenuBaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.menuHeaderClicked(view);
	}
}
