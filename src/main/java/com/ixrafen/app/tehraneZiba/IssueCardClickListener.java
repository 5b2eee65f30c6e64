/*
 * Opens a single report when its card image in the profile list is tapped, passing the report's
 * code in the "one" extra; long presses do nothing.
 */
package com.ixrafen.app.tehraneZiba;

import android.content.Intent;
import android.view.View;

import unnamed.OnImageClickListener;
import unnamed.Report;

class IssueCardClickListener implements OnImageClickListener {
	final ProfileActivity activity;

	IssueCardClickListener(ProfileActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(int position, View view) {
		// Taps on other views inside the card are ignored.
		if (view.getId() == R.id.profile_card_img) {
			Intent i = new Intent(activity, ShowOneIssueActivity.class);
			i.putExtra("one", ((Report) activity.posts.get(position)).getCode());
			activity.startActivity(i);
		}
	}

	@Override
	public void onItemLongClick(int position, View view) {

	}
}
