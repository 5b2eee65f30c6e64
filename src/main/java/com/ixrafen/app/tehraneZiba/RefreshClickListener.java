/*
 * Forwards the toolbar refresh tap to the activity's menuActionListener, which must be set
 * beforehand.
 */
package com.ixrafen.app.tehraneZiba;

import android.view.View;

class RefreshClickListener implements View.OnClickListener {
	final MenuBaseActivity activity;

	RefreshClickListener(MenuBaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.menuActionListener.onRefresh();
	}
}
