/*
 * Closes TakeImageActivity when its close view is clicked, with no other work before finishing.
 */
package com.ixrafen.app.tehraneZiba;

import android.view.View;

class TakeImageCloseClickListener implements View.OnClickListener
{
    final TakeImageActivity activity;

    TakeImageCloseClickListener(TakeImageActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {
        activity.finish();
    }
}
