/*
 * Spinner selection listener that ZoneLoadCallback attaches to the zone spinner; both callbacks
 * are empty, so picking a zone starts nothing here, and neither method reads the stored parent.
 */
package com.ixrafen.app.tehraneZiba;

import android.view.View;
import android.widget.AdapterView;

class EmptySelectionListener implements AdapterView.OnItemSelectedListener {
    final ZoneLoadCallback parent;

    EmptySelectionListener(ZoneLoadCallback parent) {
        this.parent = parent;
    }

    @Override
    public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
    }

    @Override
    public void onNothingSelected(AdapterView<?> parentView) {
    }
}
