package com.ixrafen.app.tehraneZiba;

/**
 * Calls loadUserInfo when run, so the call can be posted or scheduled.
 */
class ProfileRefreshRunnable implements Runnable {
	final ProfileActivity activity;

	ProfileRefreshRunnable(ProfileActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.loadUserInfo();
	}
}
