package com.ixrafen.app.tehraneZiba;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.ixrafen.app.tehraneZiba.listeners.JsonResponseListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.CommentItem;
import unnamed.Report;
import unnamed.ReportParser;
import unnamed.UiUtils;

/**
 * Appends one page of a user's posts to ProfileActivity, parsing each report together with its
 * comment list.
 */
class ProfileDataListener implements JsonResponseListener
{
    final ProfileActivity activity;

    ProfileDataListener(ProfileActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onResponse(boolean status, String result)
    {
        activity.progressBar.setVisibility(View.GONE);

        // disabled is true only when the body is exactly "No Data". Any other body, including
        // null, leaves paging enabled.
        activity.scrollListener.disabled =  result != null && result.equals("No Data");
        // The answer ends the pending load, so scrolling near the end may ask for a page again.
        activity.scrollListener.loading = false;

        if (status)
        {
            try
            {

                // Set before parsing, so the finish check at the end is skipped after any
                // successful response, even one that is empty or fails to parse.
                activity.loaded = true;
                JSONArray array = new JSONArray(result);

                activity.postsList.setVisibility(View.VISIBLE);
                for (int l = 0; l < array.length(); l++)
                {
                    // A malformed element is skipped, and the remaining elements are still added.
                    try
                    {
                        JSONObject object = array.getJSONObject(l);

                        Report report = ReportParser.parseReport(activity, object);
                        // Comments are optional. A missing or malformed "commentList" keeps the
                        // report with no comments.
                        try
                        {
                            JSONArray comments = new JSONArray(object.getString("commentList"));
                            for (int i = 0; i < comments.length(); i++)
                            {
                                report.addEntry(CommentItem.fromJson(comments.getJSONObject(i)));
                            }
                        }
                        catch (Exception ex)
                        {
                        }
                        // After the loop, fromId holds the code of the last report appended.
                        activity.fromId = report.getCode();
                        activity.posts.add(report);
                    }
                    catch (JSONException ex)
                    {
                        ex.printStackTrace();
                    }
                }
                Log.d(ProfileActivity.TAG, result);

                activity.postsAdapter.notifyDataSetChanged();
            }
            catch (Exception ex)
            {
                UiUtils.showJsonError(activity.layout);
                ex.printStackTrace();
            }
        }
        // Any other failure gets a fresh scroll listener so a later scroll retries; "No Data" keeps
        // the disabled one, so paging stops.
        else if (!activity.scrollListener.disabled)
            activity.postsList.setOnScrollListener(activity.createScrollListener());

        activity.emptyText.setText(activity.getString(R.string.profile_noPost));

        // The screen closes only when nothing has been loaded, the server did not answer "No
        // Data", and no successful response has set loaded.
        if (activity.posts.size() <= 0 && !"No Data".equals(result) && !activity.loaded)
        {
            AppController.getInstance().broadcastMessageWithCode(activity.getString(R.string.userDataErrorInProfile), Toast.LENGTH_SHORT);
            activity.finish();
        }
    }
}
