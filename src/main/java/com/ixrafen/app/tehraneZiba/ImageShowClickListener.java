/*
 * Shows the large profile image on click; ProfileImageTarget attaches it to the small avatar once
 * a bitmap has loaded.
 */
package com.ixrafen.app.tehraneZiba;

import android.view.View;

class ImageShowClickListener implements View.OnClickListener {
	final ProfileImageTarget target;

	ImageShowClickListener(ProfileImageTarget target) {
		this.target = target;
	}

	@Override
	public void onClick(View view) {
		target.callback.activity.largeImage.setVisibility(View.VISIBLE);
	}
}
