package com.ixrafen.app.UserControls;

import com.ixrafen.app.tehraneZiba.AppController;
import com.ixrafen.app.tehraneZiba.listeners.JsonResponseListener;

import org.json.JSONObject;

/**
 * Handles the server reply to a rating sent for itemId. A failed call, a "false" or out-of-range
 * result, or an unparsable body puts the bar back to the user's own stored rate (getCount()).
 */
class RatingResponseHandler implements JsonResponseListener{
    final MainCardView card;
    final int itemId;

    RatingResponseHandler(MainCardView card, int id) {
        this.card = card;
        itemId = id;
    }
    @Override
    public void onResponse(boolean status, String result) {
        if (!status)
            card.ratingBar.setRating(card.dataSource.getCount());
        else {
            try {
                // The body must carry both "Result" and "ReportAvgRate". If either is missing, the
                // catch below reverts the bar.
                JSONObject rec = new JSONObject(result);
                String searhCrit = rec.getString("Result");
                double avgRate = rec.getDouble("ReportAvgRate");

                switch (searhCrit) {
                    case "true":
                        // Only an accepted rating publishes the new average, keyed by post id and
                        // item id.
                        AppController.getInstance().broadcastProgress(card.dataSource.getCode(), itemId, avgRate);
                        break;
                    case "false":
                        card.ratingBar.setRating(card.dataSource.getCount());
                        break;
                    case "Rate is out of Reng":
                        card.ratingBar.setRating(card.dataSource.getCount());
                        break;
                }
            } catch (Exception e) {
                card.ratingBar.setRating(card.dataSource.getCount());
                e.printStackTrace();
            }
        }
    }
}
