/*
 * Holds a gallery cell's thumbnail view, stored in the cell's tag by GalleryAdapter for reuse.
 */
package com.ixrafen.app.tehraneZiba;

import android.widget.ImageView;

class GalleryViewHolder
{
    final TakeImageActivity activity;

    GalleryViewHolder(TakeImageActivity activity)
    {
        this.activity = activity;
    }

    ImageView thumbnail;
}
