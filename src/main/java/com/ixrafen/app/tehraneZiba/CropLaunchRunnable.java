package com.ixrafen.app.tehraneZiba;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class CropLaunchRunnable implements Runnable
{
    final GalleryItemClickListener adapterItem;
    final View view;

    CropLaunchRunnable(GalleryItemClickListener adapterItem, View view)
    {
        this.adapterItem = adapterItem;
        this.view = view;
    }

    public void run()
    {
        // The id holds the grid position set in GalleryAdapter.getView.
        int index = view.getId();
        Intent cropPhotoIntent = new Intent(adapterItem.adapter.activity, CropActivity.class);
        cropPhotoIntent.setDataAndType(Uri.parse("file://" + adapterItem.adapter.activity.imagePaths[index]), "image/*");
        cropPhotoIntent.putExtra("path", adapterItem.adapter.activity.imagePaths[index]);
        cropPhotoIntent.putExtra("isAvatar", adapterItem.adapter.activity.isAvatarChoosing);
        // The crop result returns to TakeImageActivity under request code 432. The avatar flag is
        // passed along with the path.
        adapterItem.adapter.activity.startActivityForResult(cropPhotoIntent, 432);
    }
}
