package com.ixrafen.app.UserControls;

import com.ixrafen.app.tehraneZiba.AppController;
import com.ixrafen.app.tehraneZiba.listeners.JsonResponseListener;

import org.json.JSONObject;

/**
 * Handles the server reply to the rate sent. A failed call, a "false" or out-of-range
 * result, or an unparsable body puts the bar back to the user's own stored rate (getUserRate()).
 */
class RatingResponseHandler implements JsonResponseListener{
    final MainCardView card;
    final int rate;

    RatingResponseHandler(MainCardView card, int rate) {
        this.card = card;
        this.rate = rate;
    }
    @Override
    public void onResponse(boolean success, String response) {
        if (!success)
            card.ratingBar.setRating(card.dataSource.getUserRate());
        else {
            try {
                // The body must carry both "Result" and "ReportAvgRate". If either is missing, the
                // catch below reverts the bar.
                JSONObject json = new JSONObject(response);
                String result = json.getString("Result");
                double avgRate = json.getDouble("ReportAvgRate");

                switch (result) {
                    case "true":
                        // Only an accepted rating publishes the new average, with the post id and
                        // the user's rate.
                        AppController.getInstance().broadcastPostRated(card.dataSource.getCode(), rate, avgRate);
                        break;
                    case "false":
                        card.ratingBar.setRating(card.dataSource.getUserRate());
                        break;
                    case "Rate is out of Reng":
                        card.ratingBar.setRating(card.dataSource.getUserRate());
                        break;
                }
            } catch (Exception e) {
                card.ratingBar.setRating(card.dataSource.getUserRate());
                e.printStackTrace();
            }
        }
    }
}
