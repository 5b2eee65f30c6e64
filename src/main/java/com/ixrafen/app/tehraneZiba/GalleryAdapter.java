/*
 * Adapter for TakeImageActivity's image grid. Each cell shows a square, center-cropped thumbnail
 * of the file at imagePaths[i], loaded by Picasso with a placeholder. The count comes from
 * activity.imageCount, which must not exceed imagePaths.length. Each thumbnail's view id is set to
 * its position, and CropLaunchRunnable later reads that id to find the path.
 */
package com.ixrafen.app.tehraneZiba;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.io.File;

public class GalleryAdapter extends BaseAdapter
{
    private LayoutInflater inflater;
    final TakeImageActivity activity;

    public GalleryAdapter(TakeImageActivity activity)
    {
        this.activity = activity;
        inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount()
    {
        return activity.imageCount;
    }

    @Override
    public Object getItem(int i)
    {
        // Items are only their positions; the actual data is read from activity.imagePaths.
        return i;
    }

    @Override
    public long getItemId(int i)
    {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup)
    {
        GalleryViewHolder viewHolder;
        // A recycled view already carries its holder in the tag, so the thumbnail is looked up
        // once per inflated view.
        if (view == null)
        {
            viewHolder = new GalleryViewHolder(activity);
            view = inflater.inflate(R.layout.galleryitem, null);

            viewHolder.thumbnail = (ImageView) view.findViewById(R.id.thumbImage);
            view.setTag(viewHolder);
        }
        else
            viewHolder = (GalleryViewHolder) view.getTag();

        // Reset on every bind, because a recycled view still has the id of the position it showed
        // before, and the click path reads this id.
        viewHolder.thumbnail.setId(i);
        viewHolder.thumbnail.setOnClickListener(new GalleryItemClickListener(this));

        DisplayMetrics displaymetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

        Picasso.with(activity)
                .load(new File(activity.imagePaths[i]))
                .placeholder(R.drawable.placeholder)
                .centerCrop()
                .resize(displaymetrics.widthPixels / 3, displaymetrics.widthPixels / 3)
                .into(viewHolder.thumbnail);

        return view;
    }
}
