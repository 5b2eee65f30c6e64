/*
 * Hides the large profile image on click; ProfileImageTarget attaches it to that image once a
 * bitmap has loaded.
 */
package com.ixrafen.app.tehraneZiba;

import android.view.View;

class ImageHideClickListener implements View.OnClickListener {
	final ProfileImageTarget target;

	ImageHideClickListener(ProfileImageTarget target) {
		this.target = target;
	}

	@Override
	public void onClick(View view) {
		target.callback.activity.largeImage.setVisibility(View.GONE);
	}
}
