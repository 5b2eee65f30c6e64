/*
 * Closes ShowOneIssueActivity when its close view is clicked, with no other work before finishing.
 */
package com.ixrafen.app.tehraneZiba;

import android.view.View;

class ShowOneIssueCloseClickListener implements View.OnClickListener
{
    final ShowOneIssueActivity activity;

    ShowOneIssueCloseClickListener(ShowOneIssueActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {
        activity.finish();
    }
}
