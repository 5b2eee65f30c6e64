package com.ixrafen.app.tehraneZiba;

import android.view.Gravity;
import android.view.View;

/**
 * DrawerLayout throws IllegalArgumentException if the layout has no drawer with right gravity.
 */
class ToolbarMenuClickListener implements View.OnClickListener {
	final MenuBaseActivity activity;

	ToolbarMenuClickListener(MenuBaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.drawerLayout.openDrawer(Gravity.RIGHT);
	}
}
