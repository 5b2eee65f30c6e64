/*
 * Buttons of the update dialog: the positive one opens the app's page in the store app, and the
 * negative one does nothing.
 */
package com.ixrafen.app.tehraneZiba;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import unnamed.DialogCallback;

class UpdateDialogClickListener implements DialogCallback {
	final UpdateServiceConnection updateConnection;

	UpdateDialogClickListener(UpdateServiceConnection updateConnection) {
		this.updateConnection = updateConnection;
	}

	@Override
	public void onPositiveClick(View view) {
		try {
			updateConnection.activity.openBazaarPage();
		} catch (Exception e) {
			// If the store page cannot be started, the app_site_update address is opened with
			// ACTION_VIEW instead.
			updateConnection.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse((String) updateConnection.activity.getText(R.string.app_site_update))));
		}
	}

	@Override
	public void onNegativeClick(View view) {
		//do nothing
	}
}
