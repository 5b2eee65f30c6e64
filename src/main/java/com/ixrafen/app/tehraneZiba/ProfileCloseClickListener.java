/*
 * Closes the profile screen on click; no result is set here.
 */
package com.ixrafen.app.tehraneZiba;

import android.view.View;

class ProfileCloseClickListener implements View.OnClickListener {
	final ProfileActivity activity;

	ProfileCloseClickListener(ProfileActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.finish();
	}
}
