/*
 * Reacts to region choices in the search dialog. It asks MainActivity to load zones for the chosen
 * row or, when the prompt row is picked again, resets the zone spinner to its prompt. It reaches
 * the activity through the RegionLoadCallback that created it.
 */
package com.ixrafen.app.tehraneZiba;

import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

import unnamed.SearchSpinnerAdapter;

class RegionSpinnerListener implements AdapterView.OnItemSelectedListener {
    final RegionLoadCallback parent;

    RegionSpinnerListener(RegionLoadCallback parent) {
        this.parent = parent;
    }

    @Override
    public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
        // Row 0 is the prompt. Any other row loads zones for that position, which is one ahead of
        // its index in regions.
        if (position != 0) {
            // The raw spinner position is passed, not position - 1, so loadZones gets 3 for
            // regions[2].
            parent.activity.loadZones(position);
            return;
        }

        // Choosing the prompt hides the zone progress and resets the zone spinner to one prompt
        // entry.
        parent.activity.dialogProgress.setVisibility(View.GONE);
        parent.activity.zoneNames = new ArrayList<>();
        parent.activity.zoneNames.add((String) parent.activity.getText(R.string.choose_zone));

        SearchSpinnerAdapter zoneAdapter = new SearchSpinnerAdapter(parent.activity, android.R.layout.simple_spinner_item, parent.activity.zoneNames, false);
        zoneAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        parent.activity.zoneSpinner.setAdapter(zoneAdapter);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parentView) {

    }
}
