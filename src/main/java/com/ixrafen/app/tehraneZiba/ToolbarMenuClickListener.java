package com.ixrafen.app.tehraneZiba;

import android.view.Gravity;
import android.view.View;

/**
 * Opens the right-side drawer from the menu icon or the title.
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
