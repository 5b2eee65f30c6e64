/*
 * Handles the zone-list reply for the search dialog. It hides the dialog's progress view and
 * re-enables its buttons. It then builds Option objects from the JSON array, fills the spinner
 * with their names and selects the zone matching the current filter. A failed transport or an
 * unparseable array hides the search progress and leaves the spinner untouched.
 */
package com.ixrafen.app.tehraneZiba;

import android.view.View;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.Option;
import unnamed.SearchSpinnerAdapter;

import com.ixrafen.app.tehraneZiba.listeners.JsonResponseListener;

class ZoneLoadCallback implements JsonResponseListener {
    final MainActivity activity;

    ZoneLoadCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(boolean result, String jsonString) {
        activity.dialogProgress.setVisibility(View.GONE);
        activity.searchDialog.setButtonsEnabled(true);

        if (result) {
            try {
                // zones is replaced with a new list on each reply, while zoneNames is only
                // appended to here.
                activity.zones = new ArrayList<>();

                JSONArray jsnArray = new JSONArray(jsonString);
                activity.dialogProgress.setVisibility(View.GONE);

                // A malformed entry, for example one missing Name or Id, is logged and skipped.
                // zones and zoneNames then grow together, but a zone's index may no longer match
                // its position in the array.
                for (int i = 0; i < jsnArray.length(); i++) {
                    try {
                        // get inner JSONObject
                        JSONObject jsnObject = jsnArray.getJSONObject(i);

                        // get values from jsonObject and save in objects
                        Option zone = new Option(jsnObject.getString("Name"), jsnObject.getString("Id"));

                        // put spinner text in associated ArrayList
                        activity.zoneNames.add(zone.getLabel());
                        // save option in to list
                        activity.zones.add(zone);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                SearchSpinnerAdapter zoneAdapter = new SearchSpinnerAdapter(activity, android.R.layout.simple_spinner_item, activity.zoneNames, false);
                zoneAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                activity.zoneSpinner.setAdapter(zoneAdapter);
                // The listener ignores selections, so changing the zone triggers nothing by
                // itself.
                activity.zoneSpinner.setOnItemSelectedListener(new EmptySelectionListener(this));

                if (activity.zones != null) {
                    for (int idx = 0; idx < activity.zones.size(); idx++) {
                        // Needs currentFilter to be non-null. Zone idx sits at row idx + 1 because
                        // the prompt is row 0; no match leaves the selection unchanged.
                        if (MainActivity.currentFilter.getZoneId().equals(activity.zones.get(idx).getId())) {
                            // Example: if the filter's zone id equals zones.get(2).getId(),
                            // spinner row 3 is selected and the search stops.
                            activity.zoneSpinner.setSelection(idx + 1);
                            break;
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // Only a top-level parse failure reaches here; any zones already built stay in
                // activity.zones.
                activity.hideSearchProgress();
            }
        } else {
            activity.hideSearchProgress();
        }
    }
}
