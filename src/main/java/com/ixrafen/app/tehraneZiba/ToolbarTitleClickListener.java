package com.ixrafen.app.tehraneZiba;

import android.view.Gravity;
import android.view.View;

/**
 * Tapping the title also opens the right-side drawer.
 */
class ToolbarTitleClickListener implements View.OnClickListener {
	final MenuBaseActivity activity;

	ToolbarTitleClickListener(MenuBaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.drawerLayout.openDrawer(Gravity.RIGHT);
	}
}
