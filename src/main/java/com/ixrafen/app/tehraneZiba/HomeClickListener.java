/*
 * Returns to MainActivity from the toolbar home icon. With FLAG_ACTIVITY_CLEAR_TOP, if
 * MainActivity is already in the task, the activities above it are closed rather than stacked
 * under a new copy.
 */
package com.ixrafen.app.tehraneZiba;

import android.content.Intent;
import android.view.View;

class HomeClickListener implements View.OnClickListener
{
    final BaseActivity activity;

    HomeClickListener(BaseActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {
        Intent intent = new Intent(activity, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }
}
