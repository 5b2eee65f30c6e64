/*
 * Opens TakeImageActivity from the user data screen, with the isAvatarChoosing extra set to true
 * on the launch intent.
 */
package com.ixrafen.app.tehraneZiba;

import android.content.Intent;
import android.view.View;

class AvatarPickClickListener implements View.OnClickListener
{
    final UserDataActivity activity;

    AvatarPickClickListener(UserDataActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {
        Intent i = new Intent(activity, TakeImageActivity.class);
        i.putExtra("isAvatarChoosing", true);
        activity.startActivity(i);
    }
}
