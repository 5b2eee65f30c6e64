/*
 * Picasso target that shows a loaded avatar on the profile screen. On success the bitmap goes into
 * both the small profile image and the large image, and taps toggle the large one: tapping the
 * small image shows it, and tapping the large image hides it. On failure, tapping the small image
 * instead retries loadUserInfo.
 */
package com.ixrafen.app.tehraneZiba;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

class ProfileImageTarget implements Target {
	final UserDataCallback callback;

	ProfileImageTarget(UserDataCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
		// Each view is filled in its own try, so an exception on one does not stop the other from
		// being set.
		try {
			callback.activity.profileImage.setImageBitmap(bitmap);
			callback.activity.profileImage.setOnClickListener(new ImageShowClickListener(this));
		} catch (Exception ignored) {
		}
		try {
			callback.activity.largeImage.setImageBitmap(bitmap);
			callback.activity.largeImage.setOnClickListener(new ImageHideClickListener(this));
		} catch (Exception ignored) {
		}
	}

	/**
	 * After a failed load, tapping the avatar retries by loading the user info again.
	 */
	@Override
	public void onBitmapFailed(Drawable errorDrawable) {
		// Replaces any earlier click listener on the avatar.
		callback.activity.profileImage.setOnClickListener(new ImageRetryClickListener(this));
	}

	@Override
	public void onPrepareLoad(Drawable placeHolderDrawable) {

	}
}
