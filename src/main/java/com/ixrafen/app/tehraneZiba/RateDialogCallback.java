/*
 * DialogCallback used by MenuBaseActivity. The positive button builds an ACTION_VIEW intent from
 * the app_site_update string and starts it from that activity. getText returns a CharSequence, so
 * the cast requires a plain, unstyled string resource.
 */
package com.ixrafen.app.tehraneZiba;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import unnamed.DialogCallback;

/**
 * Handles the dialog shown when the store app cannot open the rating page. Accepting opens the
 * app's site (app_site_update) in a browser; declining does nothing.
 */
class RateDialogCallback implements DialogCallback {
	final MenuBaseActivity activity;

	RateDialogCallback(MenuBaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPositiveClick(View view) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse((String) activity.getText(R.string.app_site_update))));
	}

	@Override
	public void onNegativeClick(View view) {
		//do nothing
	}
}
