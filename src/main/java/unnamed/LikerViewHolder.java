/*
 * Holds one liker row: an avatar, a name, and a container whose tap opens ProfileActivity for that
 * liker's userId. Both the name font and the tap read the static LikerAdapter.context, which the
 * adapter's constructor sets.
 */
package unnamed;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrafen.app.tehraneZiba.ProfileActivity;
import com.ixrafen.app.tehraneZiba.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class LikerViewHolder extends RecyclerView.ViewHolder  implements View.OnClickListener{
    final LikerAdapter adapter;
    CircleImageView avatar;
    LinearLayout container;
    TextView nameView;

    public LikerViewHolder(LikerAdapter adapter,final View itemView) {
        super(itemView); // Stores the itemView in a public final
        this.adapter = adapter;

        avatar = (CircleImageView) itemView.findViewById(R.id.liker_layout_img);

        container = (LinearLayout) itemView.findViewById(R.id.liker_layout);
        nameView = (TextView) itemView.findViewById(R.id.liker_layout_name);
        TypefaceUtils.applyTypefaceToView(LikerAdapter.context, nameView, "fonts/iransansr.ttf");
        // Only the container is given a click listener, and the holder itself handles the tap.
        container.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(LikerAdapter.context, ProfileActivity.class);
        // Reads the liker at the holder's current adapter position, so the tap uses the row's
        // present data even after the list has shifted.
        intent.putExtra(ProfileActivity.postUserIdExtra, ((TextBundle) adapter.likers.get(getAdapterPosition())).userId);
        LikerAdapter.context.startActivity(intent);
    }
}
