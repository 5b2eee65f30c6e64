package com.ixrafen.app.tehraneZiba;

import android.os.Handler;
import android.view.View;

import com.daimajia.androidanimations.library.Techniques;

import unnamed.AppHelper;
import unnamed.UiUtils;

class GalleryItemClickListener implements View.OnClickListener
{
    final GalleryAdapter adapter;

    GalleryItemClickListener(GalleryAdapter adapter)
    {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view)
    {
        // The crop screen opens 375 ms after the click, halfway through the 750 ms wobble
        // animation.
        UiUtils.playAnimation(view, Techniques.Wobble, 750);
        AppHelper.handler = new Handler();
        AppHelper.handler.postDelayed(new CropLaunchRunnable(this, view), 375);
    }
}
