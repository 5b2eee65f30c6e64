/*
 * Handles the reply to CommentsActivity's post reload. A successful body is read as a JSON array;
 * each object becomes a Report with its commentList attached and is published through
 * AppController.broadcastUserControl in the given CardActionState. A failed request, a body that
 * is not a JSON array, or an unreadable item calls the activity's scheduleRetry with the post id
 * and retry count this listener was built with. PostReloadRunnable carries those same two values
 * back into loadPost.
 */
package com.ixrafen.app.tehraneZiba;

import com.ixrafen.app.UserControls.CardActionState;
import com.ixrafen.app.tehraneZiba.listeners.JsonResponseListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.CommentItem;
import unnamed.Report;
import unnamed.ReportParser;

/**
 * Reloads a post after a comment action and broadcasts the result through the given
 * CardActionState.
 */
class PostReloadListener implements JsonResponseListener
{
    final CommentsActivity activity;
    final String postId;
    /**
     * Passed unchanged to scheduleRetry; this class never decrements it.
     */
    final int retriesLeft;
    final CardActionState state;

    PostReloadListener(CommentsActivity activity, String postId, int retriesLeft, CardActionState state)
    {
        this.activity = activity;
        this.postId = postId;
        this.retriesLeft = retriesLeft;
        this.state = state;
    }

    @Override
    public void onResponse(boolean status, String result)
    {
        // "No Data" ends quietly, with no retry and no broadcast.
        if (!"No Data".equals(result))
        {
            if (!status)
            {
                // Any other failure, including a parse error, schedules a retry with the same
                // post id and one retry fewer.
                activity.scheduleRetry(postId, retriesLeft);
            }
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
                            // A missing or malformed comment list still broadcasts the report
                            // without comments.
                            try
                            {
                                // Reading the list with getString and parsing it again accepts
                                // both a nested array and an array sent as text.
                                JSONArray comments = new JSONArray(object.getString("commentList"));
                                for (int l = 0; l < comments.length(); l++)
                                {
                                    parsedReport.addEntry(CommentItem.fromJson(comments.getJSONObject(l)));
                                }
                            }
                            catch (Exception ex)
                            {
                            }

                            // The same state object is reused for every item. An empty array
                            // broadcasts nothing.
                            state.pending = false;
                            state.result = parsedReport;
                            AppController.getInstance().broadcastUserControl(state);
                        }
                        catch (JSONException ex)
                        {
                            // One bad item schedules a retry, but the loop goes on, so an array
                            // with two bad items requests two retries.
                            ex.printStackTrace();
                            activity.scheduleRetry(postId, retriesLeft);
                        }
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                    activity.scheduleRetry(postId, retriesLeft);
                }
            }
        }
    }
}
