/*
 * Copies the current title, message and address text into NewIssueActivity's static prefill
 * fields, then closes the screen, so the values outlive this activity instance.
 */
package com.ixrafen.app.tehraneZiba;

import android.view.View;

import unnamed.UiUtils;

class NewIssueSaveClickListener implements View.OnClickListener {
	final NewIssueActivity activity;

	NewIssueSaveClickListener(NewIssueActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		NewIssueActivity.prefillTitle = UiUtils.getEditTextValue(activity.titleEdit);
		NewIssueActivity.prefillMessage = UiUtils.getEditTextValue(activity.messageEdit);
		NewIssueActivity.prefillAddress = UiUtils.getEditTextValue(activity.addressEdit);
		activity.finish();
	}
}
