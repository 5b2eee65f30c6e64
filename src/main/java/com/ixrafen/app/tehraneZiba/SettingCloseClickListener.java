/*
 * Closes SettingActivity when its close view is clicked, with no other work before finishing.
 */
package com.ixrafen.app.tehraneZiba;

import android.view.View;

class SettingCloseClickListener implements View.OnClickListener
{
    final SettingActivity activity;

    SettingCloseClickListener(SettingActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {
        activity.finish();
    }
}
