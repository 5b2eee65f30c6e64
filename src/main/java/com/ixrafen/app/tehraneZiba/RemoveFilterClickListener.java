/*
 * Forwards the toolbar remove-filter tap to the activity's menuActionListener, which must be set
 * beforehand.
 */
package com.ixrafen.app.tehraneZiba;

import android.view.View;

class RemoveFilterClickListener implements View.OnClickListener {
	final MenuBaseActivity activity;

	RemoveFilterClickListener(MenuBaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.menuActionListener.onRemoveFilter();
	}
}
