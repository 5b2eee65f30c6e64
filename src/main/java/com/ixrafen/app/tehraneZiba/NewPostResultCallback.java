package com.ixrafen.app.tehraneZiba;

import android.app.Activity;
import android.support.design.widget.Snackbar;

import com.ixrafen.app.tehraneZiba.listeners.PostResultListener;

import unnamed.UiUtils;

class NewPostResultCallback implements PostResultListener {
	final NewIssueActivity activity;

	NewPostResultCallback(NewIssueActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(String response, boolean success) {
		// On success this broadcasts with code 1 and returns RESULT_OK. On failure, response is
		// shown as the message and progress is hidden.
		if (success) {
			AppController.getInstance().broadcastMessageWithCode(activity.getString(R.string.newPostAddedServer), 1);
			activity.setResult(Activity.RESULT_OK, activity.getIntent());
			activity.finish();
		} else {
			UiUtils.showSnackbar(activity.imageView, response, Snackbar.LENGTH_LONG);
			activity.hideProgress();
		}
	}
}
