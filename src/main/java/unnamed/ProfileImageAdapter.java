/*
 * Adapter that shows each Report's image with Picasso. Every bind calls loadImage, which sets a
 * PositionClickListener on the image and loads the uri with placeholder and error drawables. If
 * the load fails, ImageLoadCallback swaps in a retry listener, and the retry calls loadImage
 * again. Taps go to the OnImageClickListener given to setListener, which must be set before the
 * first tap.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixrafen.app.tehraneZiba.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ProfileImageAdapter extends RecyclerView.Adapter {
    static Context context;
    private ArrayList images;
    OnImageClickListener listener;

    public ProfileImageAdapter(ArrayList images, Context context) {
        this.images = images;
        // Static: the newest adapter's context wins.
        ProfileImageAdapter.context = context;
    }

    /**
     * This replaces the click listener the holder set in its constructor. After the first bind,
     * taps report the bound position through PositionClickListener, while long presses still go
     * through the holder.
     */
    final void loadImage(Uri uri, ImageView view, int position) {
        view.setOnClickListener(new PositionClickListener(this, position));
        // With fit(), Picasso sizes the image to the view's bounds and waits until the view has
        // been laid out.
        Picasso.with(context)
                .load(uri)
                .placeholder(R.drawable.placeholder)
                .error(R.drawable.placeholder_)
                .fit()
                .into(view, new ImageLoadCallback(this, view, position, uri));
    }

    /**
     * Total number of elements in the data set
     * */
    @Override
    public int getItemCount() {
        return images.size();
    }

    /**
     * Inflates the row layout from xml when needed
     * */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createImageViewHolder(parent, viewType);
    }

    /**
     * Binds each row's data to the ImageView for that row
     * */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindImageViewHolder((ProfileImageViewHolder) holder, position);
    }

    /**
     * Every entry in images must be a Report; any other type throws ClassCastException here.
     */
    public void bindImageViewHolder(ProfileImageViewHolder holder, int position) {
        Report item = (Report) images.get(position);
        loadImage(item.getImageUri(), holder.image, position);
    }

    public void setListener(OnImageClickListener listener) {
        this.listener = listener;
    }

    public ProfileImageViewHolder createImageViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_profile, parent, false);
        return new ProfileImageViewHolder(this, v);
    }
}
