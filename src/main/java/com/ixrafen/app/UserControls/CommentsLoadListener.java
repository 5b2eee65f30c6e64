package com.ixrafen.app.UserControls;

import com.ixrafen.app.tehraneZiba.AppController;
import com.ixrafen.app.tehraneZiba.listeners.JsonResponseListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.CommentItem;
import unnamed.Report;
import unnamed.ReportParser;

class CommentsLoadListener implements JsonResponseListener {
    final MainCardView cardView;
    final String cacheKey;
    final int pageNumber;
    final CardActionState state;

    CommentsLoadListener(final MainCardView cardView, final String cacheKey, final int pageNumber, final CardActionState state) {
        this.cardView = cardView;
        this.cacheKey = cacheKey;
        this.pageNumber = pageNumber;
        this.state = state;
    }

    @Override
    public void onResponse(final boolean success, final String response) {
        // "No Data" is checked before success, so it ends quietly with no retry. A null response
        // (timeout, server error) goes on to the retry.
        if ("No Data".equals(response))
            return;

        // On failure, the same page is reloaded with the same cache key.
        if (!success) {
            cardView.retryLoadPost(cacheKey, pageNumber);
            return;
        }
        //parse json
        try {

            final JSONArray items = new JSONArray(response);

            // Each element is published on its own through broadcastUserControl. The same state
            // object is reused, so state.result ends as the last report.
            for (int i = 0; i < items.length(); ++i) {

                try {
                    final JSONObject item = items.getJSONObject(i);
                    final Report report = ReportParser.parseReport(cardView.context, item);

                    //Get comments
                    try {
                        // commentList is a JSON array held as a string. A missing or malformed
                        // list still publishes the report, just without comments.
                        final JSONArray comments = new JSONArray(item.getString("commentList"));
                        for (int j = 0; j < comments.length(); ++j)
                            report.addEntry(CommentItem.fromJson(comments.getJSONObject(j)));
                    } catch (Exception ignored) {
                    }


                    state.pending = false;
                    state.result = report;

                    AppController.getInstance().broadcastUserControl(state);

                } catch (JSONException ex) {
                    ex.printStackTrace();
                    // Each failing item schedules its own retry, and the loop carries on.
                    cardView.retryLoadPost(cacheKey, pageNumber);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            cardView.retryLoadPost(cacheKey, pageNumber);
        }

    }
}
