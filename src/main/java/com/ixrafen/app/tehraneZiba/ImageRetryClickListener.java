package com.ixrafen.app.tehraneZiba;

import android.view.View;

/**
 * Retries loading the profile by calling loadUserInfo again.
 */
class ImageRetryClickListener implements View.OnClickListener {
	final ProfileImageTarget target;

	ImageRetryClickListener(ProfileImageTarget target) {
		this.target = target;
	}

	@Override
	public void onClick(View view) {
		target.callback.activity.loadUserInfo();
	}
}
