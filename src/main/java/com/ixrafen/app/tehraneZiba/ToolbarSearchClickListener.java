/*
 * Forwards the toolbar search tap to the activity's menuActionListener, which must be set
 * beforehand.
 */
package com.ixrafen.app.tehraneZiba;

import android.view.View;

class ToolbarSearchClickListener implements View.OnClickListener {
	final MenuBaseActivity activity;

	ToolbarSearchClickListener(MenuBaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.menuActionListener.onSearch();
	}
}
