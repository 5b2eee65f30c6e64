/*
 * Processes the reply to CommentsActivity's comments request, writing directly into the activity's
 * comments list, progress bar and adapter. The progress bar is hidden first. A "No Data" reply
 * refreshes the adapter with true, while any other reply has each JSON object parsed into a
 * CommentItem and inserted. After parsing, or after a failed request, the list size decides
 * between closing the activity with a message and refreshing the adapter with false.
 */
package com.ixrafen.app.tehraneZiba;

import android.view.View;

import com.ixrafen.app.tehraneZiba.listeners.JsonResponseListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.CommentItem;
import unnamed.UiUtils;

/**
 * Listener for async comments load
 */
class CommentsFetchListener implements JsonResponseListener {

    /**
     * Owner of all the state this listener changes; its comments list keeps items from earlier
     * responses, since nothing here clears it.
     */
    final CommentsActivity activity;

    CommentsFetchListener(CommentsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(boolean success, String response) {
        activity.progressBar.setVisibility(View.GONE);

        // "No Data" is checked before the success flag. A failed request may bring a null
        // response (timeout, server error), which goes on to the failure branch.
        if ("No Data".equals(response)) {
            activity.refreshAdapter(true);
        } else {
            if (success) {
                try {
                    JSONArray json = new JSONArray(response);

                    for (int i = 0; i < json.length(); i++) {
                        try {
                            // A malformed entry is skipped and the remaining entries still load.
                            JSONObject jObj = json.getJSONObject(i);

                            CommentItem commentItem = new CommentItem(
                                    jObj.getString("CommentId"),
                                    jObj.getString("UserId"),
                                    jObj.getString("UserFullName"),
                                    jObj.getString("Comment"),
                                    jObj.getInt("Status"),
                                    jObj.getString("UserAvatarUrl")
                            );

                            // Each item goes to index 0, so server order ends up reversed and new
                            // items precede existing ones.
                            activity.comments.add(0, commentItem);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                } catch (JSONException ex) {
                    // Only a body that is not a JSON array lands here; the error is shown on
                    // commentsLayout, and the size check below still runs.
                    UiUtils.showJsonError(activity.commentsLayout);
                    ex.printStackTrace();
                }
            }

            // Also runs when success is false; an empty list then shows a message and closes the
            // activity.
            if (activity.comments.size() <= 0) {
                UiUtils.showSnackbar(activity.recyclerView, activity.getString(R.string.commentsNotrecivedFromSercer), 0);
                activity.finish();
            } else {
                activity.refreshAdapter(false);
            }
        }
    }
}
