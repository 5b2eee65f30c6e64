/*
 * Checks the issue form and sends it. An empty title marks the field and shows a message.
 * Otherwise the keyboard is hidden, and either a new report is uploaded or, when editingIssue is
 * set, the existing report is updated.
 */
package com.ixrafen.app.tehraneZiba;

import android.content.Context;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import unnamed.UiUtils;

class NewIssueSubmitClickListener implements View.OnClickListener {
	final NewIssueActivity activity;

	NewIssueSubmitClickListener(NewIssueActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		// A length of 0 means no title was entered; the form is not sent in that case.
		if (UiUtils.getEditTextValue(activity.titleEdit).length() <= 0) {
			UiUtils.markEmpty(activity.titleEdit);
			UiUtils.showSnackbar(activity.formLayout, activity.getString(R.string.titleShouldEntered), Snackbar.LENGTH_SHORT);
		} else {
			// The input manager is taken from the static instance, so the keyboard is hidden only
			// when both that instance and the view are non-null.
			if (view != null && NewIssueActivity.instance != null) {
				InputMethodManager imm = (InputMethodManager) NewIssueActivity.instance.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
			if (NewIssueActivity.editingIssue == null)
				activity.uploadNewReport();
			else
				activity.updateReport();
		}
	}
}
