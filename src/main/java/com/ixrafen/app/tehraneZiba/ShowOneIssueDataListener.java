/*
 * Handles the server answer for a single issue. "No Data" shows a message and closes the screen,
 * and any other failure closes it silently. A successful body is parsed as a JSON array of
 * reports, each with an optional commentList. Each parsed report replaces activity.issue and
 * refreshes the card, so with several entries the last one stays shown. Parse errors show a JSON
 * error in rootLayout.
 */
package com.ixrafen.app.tehraneZiba;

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

class ShowOneIssueDataListener implements JsonResponseListener
{
    final ShowOneIssueActivity activity;

    ShowOneIssueDataListener(ShowOneIssueActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onResponse(boolean status, String result)
    {
        activity.progressBar.setVisibility(View.GONE);
        // This is tested before status because ResponseHandler passes "No Data" with status false;
        // checked first, it gets its own message instead of the silent close.
        if ("No Data".equals(result))
        {
            AppController.getInstance().broadcastMessageWithCode(activity.getString(R.string.noDataForPost), Toast.LENGTH_SHORT);
            activity.finish();
        }
        else if (!status)
            activity.finish();
        else
        {
            try
            {

                JSONArray array = new JSONArray(result);
                for (int i = 0; i < array.length(); i++)
                    try
                    {
                        JSONObject object = array.getJSONObject(i);
                        Report parsedReport = ReportParser.parseReport(activity, object);
                        // A missing or malformed commentList only prints the error; the report is
                        // still used, without comments.
                        try
                        {
                            JSONArray comments = new JSONArray(object.getString("commentList"));
                            for (int l = 0; l < comments.length(); l++)
                            {
                                parsedReport.addEntry(CommentItem.fromJson(comments.getJSONObject(l)));
                            }
                        }
                        catch (Exception ex)
                        {
                            System.err.println(ex.getMessage());
                        }

                        activity.issue = parsedReport;
                        activity.refreshCard();
                        activity.clearNotifications();

                    }
                    catch (JSONException ex)
                    {
                        ex.printStackTrace();
                        UiUtils.showJsonError(activity.rootLayout);
                    }
                // With an empty array, issue keeps its earlier value. If that is null, this
                // throws, and the outer catch shows the JSON error. Only a published report is
                // announced, so screens holding it as pending show it published (this screen too).
                if (activity.issue.isPublished())
                    AppController.getInstance().broadcastPostPublished(activity.issue.getCode());
            }
            catch (Exception ex)
            {
                UiUtils.showJsonError(activity.rootLayout);
                ex.printStackTrace();
            }
            // Runs after any successful status, even after a parse error, so the card shows
            // whatever issue it was last bound to.
            activity.issueCard.setVisibility(View.VISIBLE);
        }
    }
}
