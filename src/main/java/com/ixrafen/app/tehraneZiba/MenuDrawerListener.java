package com.ixrafen.app.tehraneZiba;

import android.support.v4.widget.DrawerLayout;
import android.view.View;

import unnamed.AvatarStorage;
import unnamed.MainMenuAdapter;
import unnamed.TextBundle;
import unnamed.UiUtils;
import unnamed.UserManager;

/**
 * Refreshes the drawer header on every state change, including dragging and settling, not only
 * when fully opened.
 */
class MenuDrawerListener implements DrawerLayout.DrawerListener {
	final MenuBaseActivity activity;
	final MainMenuAdapter adapter;

	MenuDrawerListener(MenuBaseActivity activity, MainMenuAdapter adapter) {
		this.activity = activity;
		this.adapter = adapter;
	}

	@Override
	public void onDrawerSlide(View view, float slideOffset) {

	}

	@Override
	public void onDrawerOpened(View view) {

	}

	@Override
	public void onDrawerClosed(View view) {

	}

	@Override
	public void onDrawerStateChanged(int state) {
		TextBundle user = UserManager.getInstance().getUser();
		// "-1" marks a guest user
		if (!user.userId.equals("-1")) {
			// If name and family are both empty, " " trims to "", so the no-name string is shown
			// instead.
			String fullName = (user.name + " " + user.family).trim();
			if (!UiUtils.isNotEmpty(fullName))
				fullName = activity.getString(R.string.user_noName);
			activity.profileTextView.setText(fullName);
			AvatarStorage.loadAvatar(activity, activity.profileImageView);
		} else {
			activity.profileTextView.setText(activity.getString(R.string.user_guest));
			activity.profileImageView.setImageResource(R.drawable.profile);
		}
		// rebuild the menu when the login state no longer matches the listed items
		if (adapter.getCount() <= 7 && !user.userId.equals("-1"))
			activity.populateMenu(adapter);
		// A guest has 7 rows and a logged-in user has 9. A count above 7 for a guest means the
		// user logged out since the last build.
		if (adapter.getCount() > 7 && user.userId.equals("-1"))
			activity.populateMenu(adapter);
	}
}
