/*
 * Passes user rating changes to the card as a whole-number rating; a user who isn't logged in gets
 * the bar reset to zero instead.
 */
package com.ixrafen.app.UserControls;

import android.app.Activity;
import android.widget.RatingBar;

import unnamed.UiUtils;

class RatingChangeListener implements RatingBar.OnRatingBarChangeListener {
    final MainCardView card;
    RatingChangeListener(MainCardView card) {
        this.card = card;
    }
    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {

        // Changes made from code, like that reset, arrive with fromUser false and are ignored; the
        // int cast turns 3.5 into 3.
        if (fromUser) {
            if (!UiUtils.checkLogin((Activity) card.context, false))
                card.ratingBar.setRating(0);
            else
                card.sendRating((int)rating);
        }
    }
}
