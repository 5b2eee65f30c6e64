package com.ixrafen.app.tehraneZiba;

import android.view.View;

/**
 * Tapping the profile name or the avatar does the same as the menu's account row.
 */
class MenuHeaderClickListener implements View.OnClickListener {
	final MenuBaseActivity activity;

	MenuHeaderClickListener(MenuBaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.menuHeaderClicked(view);
	}
}
