/*
 * Forwards a tapped menu row's position to handleMenuItem, which chooses the action by that index.
 */
package com.ixrafen.app.tehraneZiba;

import android.view.View;
import android.widget.AdapterView;

class MenuItemClickListener implements AdapterView.OnItemClickListener {
	final MenuBaseActivity activity;

	MenuItemClickListener(MenuBaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView adapterView, View view, int position, long id) {
		activity.handleMenuItem(position, view);
	}
}
