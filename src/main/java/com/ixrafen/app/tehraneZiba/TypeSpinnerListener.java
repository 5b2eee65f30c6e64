/*
 * Shows or hides the search dialog's status radio group depending on the chosen type row; when
 * showing it, the check state is restored from MainActivity.currentFilter.
 */
package com.ixrafen.app.tehraneZiba;

import android.view.View;
import android.widget.AdapterView;

class TypeSpinnerListener implements AdapterView.OnItemSelectedListener {
    final MainActivity activity;
    /**
     * The dialog view used when hiding the status group; showing goes through the activity's
     * searchDialogView instead.
     */
    final View dialogView;

    TypeSpinnerListener(MainActivity activity, View dialogView) {
        this.activity = activity;
        this.dialogView = dialogView;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View selectedView, int position, long id) {
        // Position 2 shows the status radio group and checks the current status, which requires
        // currentFilter to be non-null. Any other position hides the group.
        if (position == 2) {
            activity.searchDialogView.findViewById(R.id.dialog_search_radioLayout).setVisibility(View.VISIBLE);
            activity.setStatusChecked(MainActivity.currentFilter.getMayorStatus(), false);
        } else {
            dialogView.findViewById(R.id.dialog_search_radioLayout).setVisibility(View.GONE);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // do nothing
    }
}
