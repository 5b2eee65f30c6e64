/*
 * Finishes loading the search dialog's region list for MainActivity. The JSON reply becomes Option
 * objects kept in regions, their labels go into regionNames, and both spinners receive new
 * SearchSpinnerAdapter instances. A RegionSpinnerListener is then attached, and the region of
 * MainActivity.currentFilter is selected when its id is found. initTypeSpinner runs last on every
 * path, so the type spinner is ready even when loading the regions failed.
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

/**
 * Handles the region list response: fills the region spinner, resets the zone spinner to its
 * prompt, and restores the filter's region.
 */
class RegionLoadCallback implements JsonResponseListener {
    /**
     * The activity whose fields this callback and RegionSpinnerListener read and overwrite;
     * RegionSpinnerListener reaches it through this field.
     */
    final MainActivity activity;
    /**
     * The inflated search dialog view, kept so that initTypeSpinner can be given it at the end.
     */
    final View dialogView;

    RegionLoadCallback(MainActivity activity, View dialogView) {
        this.activity = activity;
        this.dialogView = dialogView;
    }

    @Override
    public void onResponse(boolean result, String jsonString) {
        // Progress is hidden and search re-enabled on every response, whether success or failure.
        activity.dialogProgress.setVisibility(View.GONE);
        activity.searchDialog.setButtonsEnabled(true);

        if (result) {
            try {
                // regions is replaced, but regionNames is only appended to here, so its existing
                // entries stay ahead of the new ones.
                activity.regions = new ArrayList<>();
                // A body that is not a JSON array throws here and skips all spinner setup, leaving
                // regions as the fresh empty list.
                JSONArray jsnArray = new JSONArray(jsonString);

                for (int i = 0; i < jsnArray.length(); i++) {
                    // A malformed item is skipped and the remaining items still load.
                    try {
                        // get inner JSONObject
                        JSONObject jsnObject = jsnArray.getJSONObject(i);

                        // get values from jsonObject and save in objects
                        Option reg = new Option(
                                jsnObject.getString("Name"),
                                jsnObject.getString("Id")
                        );

                        // put spinner text in associated arraylist
                        activity.regionNames.add(reg.getLabel());
                        // save option in to list
                        activity.regions.add(reg);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // The adapter shows regionNames in full, including any entries that were there
                // before this response.
                SearchSpinnerAdapter regionAdapter = new SearchSpinnerAdapter(activity, android.R.layout.simple_spinner_item, activity.regionNames, false);
                regionAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                activity.regionsSpinner.setAdapter(regionAdapter);

                // The zone spinner is reset to a single prompt entry until a region is chosen.
                activity.zoneNames = new ArrayList<>();
                activity.zoneNames.add((String) activity.getText(R.string.choose_zone));

                SearchSpinnerAdapter zoneAdapter = new SearchSpinnerAdapter(activity, android.R.layout.simple_spinner_item, activity.zoneNames, false);
                zoneAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                activity.zoneSpinner.setAdapter(zoneAdapter);

                // Region choices made from now on go through RegionSpinnerListener.
                activity.regionsSpinner.setOnItemSelectedListener(new RegionSpinnerListener(this));

                // Linear scan comparing ids with equals; with three regions and a filter region id
                // equal to the second one's, the loop stops at a = 1.
                for (int a = 0; a < activity.regions.size(); a++) {
                    // Needs currentFilter to be non-null. Spinner rows are one ahead of regions:
                    // region 0 is row 1. The first id match selects that row, and the selection
                    // reaches RegionSpinnerListener, which loads its zones once; no match leaves the
                    // selection unchanged.
                    if (MainActivity.currentFilter.getRegionId().equals(activity.regions.get(a).getId())) {
                        activity.regionsSpinner.setSelection(a + 1);
                        break;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // Both a parse failure and a failed request call hideSearchProgress; the dialog's
                // progress view itself was already hidden at the top.
                activity.hideSearchProgress();
            }
        } else {
            activity.hideSearchProgress();
        }

        // The type spinner is set up whatever the outcome, including parse errors.
        activity.initTypeSpinner(dialogView);
    }
}
