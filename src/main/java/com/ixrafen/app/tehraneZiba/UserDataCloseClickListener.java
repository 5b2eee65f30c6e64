/*
 * Closes UserDataActivity when its close view is clicked, with no other work before finishing.
 */
package com.ixrafen.app.tehraneZiba;

import android.view.View;

class UserDataCloseClickListener implements View.OnClickListener
{
    final UserDataActivity activity;

    UserDataCloseClickListener(UserDataActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {
        activity.finish();
    }
}
