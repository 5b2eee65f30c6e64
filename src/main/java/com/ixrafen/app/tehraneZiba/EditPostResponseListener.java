/*
 * Handles the server reply after an existing report is edited in NewIssueActivity. The new title,
 * description and address are kept here, so the shared editingIssue changes only once the server
 * accepts them. The JSON "Result" string picks one of three outcomes: the edit is applied, the
 * report is removed, or a not-edited message is shown.
 */
package com.ixrafen.app.tehraneZiba;

import android.app.Activity;
import android.support.design.widget.Snackbar;

import org.json.JSONException;
import org.json.JSONObject;

import com.ixrafen.app.tehraneZiba.listeners.JsonResponseListener;

import unnamed.UiUtils;

class EditPostResponseListener implements JsonResponseListener {
	final NewIssueActivity activity;
	final String title, description, address;

	EditPostResponseListener(NewIssueActivity activity, String title, String description, String address) {
		this.activity = activity;
		this.title = title;
		this.description = description;
		this.address = address;
	}

	@Override
	public void onResponse(boolean success, String result) {
		// Runs before any check, so the progress indicator is hidden on every outcome, including a
		// failed request that does nothing else.
		activity.hideProgress();
		if (success) {
			try {
				JSONObject json = new JSONObject(result);
				String resultCode = json.getString("Result");
				// Boolean.valueOf is true only for "true" in any letter case. For example, "True"
				// applies the edit, while "Accepted" or "false" fall through to the next checks.
				if (Boolean.valueOf(resultCode)) {
					NewIssueActivity.editingIssue.setTitle(title);
					NewIssueActivity.editingIssue.setDescription(description);
					NewIssueActivity.editingIssue.setAddress(address);
					// Other screens are notified only after the shared issue holds the new values.
					AppController.getInstance().notifyEditPost(NewIssueActivity.editingIssue);
					activity.setResult(Activity.RESULT_CANCELED, activity.getIntent());
					activity.finish();
				} else if (resultCode.equals("Accepted")) {
					AppController.getInstance().broadcastMessageWithCode(NewIssueActivity.instance.getString(R.string.postNotDeleted_edited), -1);
					AppController.getInstance().notifyDeletePost(NewIssueActivity.editingIssue);
					activity.finish();
				} else {
					UiUtils.showSnackbar(activity.imageView, activity.getString(R.string.postNotEdited), Snackbar.LENGTH_SHORT);
				}

			} catch (JSONException e) {
				// A reply that is not valid JSON, or that lacks a "Result" key, ends up here.
				UiUtils.showJsonError(activity.imageView);
			}
		}
	}
}
