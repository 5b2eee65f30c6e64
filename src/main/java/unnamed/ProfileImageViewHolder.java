/*
 * Holds one profile image and passes long presses to the adapter's listener with the holder's
 * current adapter position. Taps are passed the same way until loadImage replaces the click
 * listener.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.ixrafen.app.tehraneZiba.R;

public class ProfileImageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener  {
    final ProfileImageAdapter adapter;

    ImageView image;

    public ProfileImageViewHolder(ProfileImageAdapter adapter, final View itemView) {
        super(itemView);
        this.adapter = adapter;
        image = (ImageView) itemView.findViewById(R.id.profile_card_img);
        image.setOnClickListener(this);
        image.setOnLongClickListener(this);
    }

    @Override
    public void onClick(View v) {
        adapter.listener.onItemClick(getAdapterPosition(), v);
    }

    @Override
    public boolean onLongClick(View v) {
        adapter.listener.onItemLongClick(getAdapterPosition(), v);
        // Returning false leaves the long press unconsumed, so lifting the finger can also deliver
        // a click.
        return false;
    }
}
