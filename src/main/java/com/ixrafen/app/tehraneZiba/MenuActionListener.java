/*
 * Actions that MenuBaseActivity forwards from its toolbar and side menu.
 */
package com.ixrafen.app.tehraneZiba;

public interface MenuActionListener {
	void onSearch();

	void onRemoveFilter();

	void onNewReport();

	void onRefresh();
}
