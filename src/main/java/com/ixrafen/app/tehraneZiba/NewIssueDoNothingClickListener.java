/*
 * Passes every click on to the activity's doNothing method, along with the tapped view.
 */
package com.ixrafen.app.tehraneZiba;

import android.view.View;

class NewIssueDoNothingClickListener implements View.OnClickListener {
	final NewIssueActivity activity;

	NewIssueDoNothingClickListener(NewIssueActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.doNothing(view);
	}
}
