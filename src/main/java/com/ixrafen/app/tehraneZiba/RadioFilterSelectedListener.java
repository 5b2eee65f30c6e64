package com.ixrafen.app.tehraneZiba;

import android.view.View;
import android.widget.AdapterView;

class RadioFilterSelectedListener implements AdapterView.OnItemSelectedListener {
    final MainActivity activity;
    final View view;

    RadioFilterSelectedListener(MainActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View treeView, int position, long id) {
        // Position 2 shows the status radio group and checks the current status, which requires
        // currentFilter to be non-null. Any other position hides the group.
        if (position == 2) {
            activity.searchDialogView.findViewById(R.id.dialog_search_radioLayout).setVisibility(View.VISIBLE);
            activity.setStatusChecked(MainActivity.currentFilter.getState(), false);
        } else {
            view.findViewById(R.id.dialog_search_radioLayout).setVisibility(View.GONE);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // do nothing
    }
}
