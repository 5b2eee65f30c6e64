/*
 * Handles one page of likers for the likers dialog. It hides the progress bar, turns off the
 * scroll listener when the reply is "No Data", and on failure shows the empty state with an error
 * only if nothing is loaded yet. A parsed array adds one liker per good item, using a fallback
 * name when UserFullName is blank. Afterwards an empty list shows the empty state; otherwise the
 * adapter is refreshed.
 */
package com.ixrafen.app.UserControls;

import android.view.View;

import com.ixrafen.app.tehraneZiba.AppController;
import com.ixrafen.app.tehraneZiba.R;
import com.ixrafen.app.tehraneZiba.listeners.JsonResponseListener;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.TextBundle;
import unnamed.UiUtils;

class LikersLoadListener implements JsonResponseListener {
    final MainCardView cardView;

    LikersLoadListener(final MainCardView cardView) {
        this.cardView = cardView;
    }

    @Override
    public void onResponse(final boolean success, final String response) {
        cardView.likersProgressBar.setVisibility(View.GONE);
        //"No Data" means there are no more likers to load
        cardView.scrollListener.disabled = response != null && response.equals("No Data");

        if (!success) {
            // Likers loaded by earlier pages stay on screen, so the error shows only when none are
            // loaded.
            if (cardView.likers.size() <= 0) {
                cardView.likersDialog.showEmptyState();
                AppController.getInstance().broadcastMessageWithCode(cardView.context.getString(R.string.errorInLodingLikers), 0);
            }
            return;
        }

        try {
            // "No Data" is not a JSON array, so this throws for it, and a parse message is
            // broadcast. Then, if no likers were loaded before, the empty state shows too.
            final JSONArray items = new JSONArray(response);

            for (int i = 0; i < items.length(); ++i) {
                // Each item has its own try, so an item missing a field is skipped and the others
                // are still added.
                try {
                    JSONObject item = items.getJSONObject(i);
                    final TextBundle liker = new TextBundle();
                    liker.avatarUrl = item.getString("AvatarUrl");

                    final String fullName = item.getString("UserFullName").trim();
                    if (UiUtils.isNotEmpty(fullName)) {
                        liker.name = fullName;
                    } else {
                        liker.name = cardView.context.getString(R.string.user_noName);
                    }
                    liker.userId = item.getString("UserId");
                    // Set only when the earlier fields parsed, and again for each good item, so
                    // after the loop it holds the Id of the last good item.
                    cardView.lastLikerId = item.getString("Id");
                    cardView.likers.add(liker);
                } catch (Exception ignored) {

                }
            }
        } catch (Exception ex) {
            AppController.getInstance().broadcastMessageWithCode(cardView.context.getString(R.string.jsonIsNotParsalable), 0);
            ex.printStackTrace();
        }

        if (cardView.likers.size() <= 0) {
            cardView.likersDialog.showEmptyState();
            AppController.getInstance().broadcastMessageWithCode(cardView.context.getString(R.string.errorInLodingLikers), 0);
        } else {
            cardView.likersAdapter.notifyDataSetChanged();
        }

    }
}
