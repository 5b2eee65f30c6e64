/*
 * Receives each page of posts for MainActivity and updates the activity's shared state directly:
 * the filter badge, the swipe and progress indicators, the paging flags of scrollListener, the
 * posts list, fromId and the empty layout. On success, a refresh first clears posts; then every
 * array item is parsed into a Report with its comments and appended. Afterwards the post count
 * decides between showing the list and showing the empty layout. A failed "No Data" refresh, and a
 * failure with no posts loaded, each get their own empty state.
 */
package com.ixrafen.app.tehraneZiba;

import android.view.View;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.CommentItem;
import unnamed.ReportParser;
import unnamed.Report;
import unnamed.TextBundle;
import unnamed.UiUtils;
import unnamed.UserManager;

import com.ixrafen.app.tehraneZiba.listeners.JsonResponseListener;

/**
 * Handles a page of posts: replaces or appends posts, reads each post's comments, and switches
 * between the list and the empty view.
 */
class PostsLoadCallback implements JsonResponseListener {
    final MainActivity activity;
    /**
     * True when the page replaces the list instead of extending it; together with a failed "No
     * Data" reply, it selects the filter-dependent branch below.
     */
    final boolean isRefresh;

    PostsLoadCallback(MainActivity activity, boolean isRefresh) {
        this.activity = activity;
        this.isRefresh = isRefresh;
    }

    @Override
    public void onResponse(boolean result, String jsonString) {
        // The remove-filter view follows the active filter on every response.
        if (activity.hasActiveFilter()) {
            activity.removeFilterView.setVisibility(View.VISIBLE);
        } else {
            activity.removeFilterView.setVisibility(View.GONE);
        }

        // Cleared on every answer, before the success check, so a failed request also allows a new
        // reload.
        activity.reloadPending = false;

        if (activity.swipeRefresh.isRefreshing()) {
            activity.swipeRefresh.setRefreshing(false);
        }

        activity.progressBar.setVisibility(View.GONE);
        // A body of exactly "No Data" marks paging as finished. Any other body, including null,
        // allows more loads.
        activity.scrollListener.disabled = jsonString != null && jsonString.equals("No Data");
        // The answer ends the pending load, so scrolling near the end may ask for a page again.
        activity.scrollListener.loading = false;

        if (result) {
            activity.reloadPending = false;

            // A refresh clears old posts and re-sets the adapter before new ones are added.
            if (isRefresh) {
                activity.posts.clear();
                activity.mainList.setAdapter(activity.postAdapter);
            }

            try {
                // A body that is not a JSON array is only logged by the outer catch, and posts
                // keep whatever the refresh step left; a refresh with an unreadable body therefore
                // ends on the empty layout.
                JSONArray jsnArray = new JSONArray(jsonString);

                for (int i = 0; i < jsnArray.length(); i++) {
                    try {
                        JSONObject jsnObject = jsnArray.getJSONObject(i);

                        Report report = ReportParser.parseReport(activity, jsnObject);

                        // get comments for current post
                        try {
                            // get CommentList Array
                            JSONArray listArray = jsnObject.getJSONArray("commentList");

                            // listArray came from getJSONArray, which accepts only a real nested
                            // array. A missing or string-valued commentList falls into the catch
                            // below, and the post is kept without comments.
                            for (int a = 0; a < listArray.length(); a++) {
                                report.addEntry(CommentItem.fromJson(listArray.getJSONObject(a)));
                            }
                        } catch (JSONException jsonException) {
                            jsonException.printStackTrace();
                        }

                        // save id to get later same id for 'FromId' variable
                        activity.posts.add(report);

                        // After the loop, fromId holds the code of the last post parsed.
                        activity.fromId = report.getCode();
                    } catch (JSONException e) {
                        // A bad post item shows an error and is skipped; later items still load.
                        UiUtils.showJsonError(activity.mainList);
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Example: a non-refresh page with 0 items, while 10 posts are already shown, still
            // takes this branch and keeps the list visible.
            if (activity.posts.size() > 0) {
                TextBundle bundle = UserManager.getInstance().getUser();

                // User info is refetched only when posts exist and the user id is not "-1".
                if (!bundle.userId.equals("-1")) {
                    UserManager.getInstance().fetchUserInfo(bundle.userId);
                }

                activity.emptyLayout.setVisibility(View.GONE);
                activity.mainList.setVisibility(View.VISIBLE);
            } else {
                activity.emptyLayout.setVisibility(View.VISIBLE);
                activity.mainList.setVisibility(View.GONE);
                // The empty layout is made tappable here, unlike the filter case below, where it
                // stays inert and the text asks for a filter change.
                activity.setEmptyLayoutClickable(true);

                TextView txtView = (TextView) activity.emptyLayout.findViewById(R.id.mainListRecyclerView_empty_txt);
                txtView.setText(activity.getString(R.string.noDataRecievedFromServer_pressFroLoadAgain));

                UiUtils.showSnackbar(activity.mainLayout, activity.getString(R.string.deviceNotConnectedToInternet), 0);
            }
        } else if (jsonString != null && jsonString.equals("No Data") && isRefresh) {
            // Reached only when the request failed with the body "No Data" during a refresh. With
            // a filter, the list is emptied and the empty layout shown; without one, the old posts
            // stay and only a snackbar appears.
            if (activity.hasActiveFilter()) {
                activity.posts.clear();
                activity.mainList.setAdapter(activity.postAdapter);

                activity.emptyLayout.setVisibility(View.VISIBLE);
                activity.mainList.setVisibility(View.GONE);
                activity.setEmptyLayoutClickable(false);

                TextView txtView = (TextView) activity.emptyLayout.findViewById(R.id.mainListRecyclerView_empty_txt);
                txtView.setText(activity.getString(R.string.noDataRecievedFromServer_changeFilter));
            } else {
                UiUtils.showSnackbar(activity.mainLayout, activity.getString(R.string.noDataRecievedFromServer), 0);
            }
        } else if (activity.posts.size() <= 0) {
            // Covers every other failure, including a failed "No Data" on a non-refresh page: the
            // empty layout replaces the list only when no posts are loaded; otherwise the old
            // posts stay.
            activity.emptyLayout.setVisibility(View.VISIBLE);
            activity.mainList.setVisibility(View.GONE);
            activity.setEmptyLayoutClickable(true);

            TextView txtView = (TextView) activity.emptyLayout.findViewById(R.id.mainListRecyclerView_empty_txt);
            txtView.setText(activity.getString(R.string.noDataRecievedFromServer_pressFroLoadAgain));

            UiUtils.showSnackbar(activity.mainLayout, activity.getString(R.string.deviceNotConnectedToInternet), 0);
        }

        // The adapter is notified on every path.
        activity.postAdapter.notifyDataSetChanged();
    }
}
