/*
 * Closes the issue screen with RESULT_CANCELED, returning the intent it was started with as the
 * result data.
 */
package com.ixrafen.app.tehraneZiba;

import android.app.Activity;
import android.view.View;

class NewIssueCancelClickListener implements View.OnClickListener {
	final NewIssueActivity activity;

	NewIssueCancelClickListener(NewIssueActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.setResult(Activity.RESULT_CANCELED, activity.getIntent());
		activity.finish();
	}
}
