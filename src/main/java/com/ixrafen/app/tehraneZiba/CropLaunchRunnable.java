/*
 * Runs after the delay set by GalleryItemClickListener and opens CropActivity for the tapped
 * gallery thumbnail. It sends the image as a file URI, the raw path and the avatar flag.
 */
package com.ixrafen.app.tehraneZiba;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class CropLaunchRunnable implements Runnable
{
    final GalleryItemClickListener clickListener;
    final View view;

    CropLaunchRunnable(GalleryItemClickListener clickListener, View view)
    {
        this.clickListener = clickListener;
        this.view = view;
    }

    public void run()
    {
        // GalleryAdapter.getView sets the thumbnail's id to its position, so this is an index into
        // imagePaths, not a resource id.
        int index = view.getId();
        Intent cropPhotoIntent = new Intent(clickListener.adapter.activity, CropActivity.class);
        cropPhotoIntent.setDataAndType(Uri.parse("file://" + clickListener.adapter.activity.imagePaths[index]), "image/*");
        cropPhotoIntent.putExtra("path", clickListener.adapter.activity.imagePaths[index]);
        cropPhotoIntent.putExtra("isAvatar", clickListener.adapter.activity.isAvatarChoosing);
        // The crop result returns to TakeImageActivity under requestCodeCrop. The avatar flag is
        // passed along with the path.
        clickListener.adapter.activity.startActivityForResult(cropPhotoIntent, clickListener.adapter.activity.requestCodeCrop);
    }
}
