/*
 * Handles the server's answer when a card reloads a single post. The JSON array is parsed item by
 * item into Report objects, each with its comments attached. Each report is published through
 * AppController's broadcastUserControl, using the CardActionState the card passed in. A failed
 * request or a parse error goes back to the card's retryLoadPost with the same report id and
 * retriesLeft, so the card controls how many attempts remain.
 */
package com.ixrafen.app.UserControls;

import com.ixrafen.app.tehraneZiba.AppController;
import com.ixrafen.app.tehraneZiba.listeners.JsonResponseListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.CommentItem;
import unnamed.Report;
import unnamed.ReportParser;

class PostLoadListener implements JsonResponseListener {
    final MainCardView cardView;
    /**
     * Sent back unchanged with every retry request.
     */
    final String reportId;
    /**
     * Never changed here; it is handed back to retryLoadPost exactly as received.
     */
    final int retriesLeft;
    /**
     * Shared with the card and with whoever receives the broadcast; pending and result are
     * overwritten for each parsed item.
     */
    final CardActionState state;

    PostLoadListener(final MainCardView cardView, final String reportId, final int retriesLeft, final CardActionState state) {
        this.cardView = cardView;
        this.reportId = reportId;
        this.retriesLeft = retriesLeft;
        this.state = state;
    }

    @Override
    public void onResponse(final boolean success, final String response) {
        // "No Data" is checked before success, so it ends quietly with no retry. A null response
        // (timeout, server error) goes on to the retry.
        if ("No Data".equals(response))
            return;

        // On failure, the post is loaded again with one retry fewer.
        if (!success) {
            cardView.retryLoadPost(reportId, retriesLeft);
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


                    // pending is cleared and result set before the broadcast, so receivers always
                    // see a finished state that carries this report.
                    state.pending = false;
                    state.result = report;

                    AppController.getInstance().broadcastUserControl(state);

                } catch (JSONException ex) {
                    ex.printStackTrace();
                    // Each failing item schedules its own retry, and the loop carries on.
                    cardView.retryLoadPost(reportId, retriesLeft);
                }
            }
        } catch (Exception ex) {
            // Reached when the body cannot be parsed as a JSON array at all; one retry is then
            // requested and nothing is broadcast.
            ex.printStackTrace();
            cardView.retryLoadPost(reportId, retriesLeft);
        }

    }
}
