package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixrafen.app.tehraneZiba.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Lists the users who liked a post; each item must be a TextBundle.
 */
public class LikerAdapter extends RecyclerView.Adapter {
    private static String TAG = "MyRecyclerViewAdapter";

    ArrayList likers;
    /**
     * Static, so every LikerAdapter and LikerViewHolder uses the context from the most recent
     * constructor.
     */
    static Context context;

    public LikerAdapter(ArrayList data, Context context){
            this.likers = data;
            LikerAdapter.context = context;
    }

    /**
     * Total number of elements in the data set
     * */
    @Override
    public int getItemCount(){
        return likers.size();
    }

    /**
     * Inflates the row layout from xml when needed
     * */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,int viewType){

        return createLikerViewHolder(parent, viewType);
    }

    /**
     * Binds each row's data to the views for that row
     * */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position){
        bindLikerViewHolder((LikerViewHolder) holder, position);
    }

    public void bindLikerViewHolder(LikerViewHolder holder, int position){
        TextBundle bundle = (TextBundle) likers.get(position);
        // Only the name is trimmed; the avatar URL is passed to Picasso unchanged.
        holder.nameView.setText(bundle.name.trim());
        try {
            // The profile drawable shows while the image loads, and also if starting the load
            // throws.
            Picasso.with(context).load(bundle.avatarUrl).placeholder(R.drawable.profile).fit().into(holder.avatar);
        }catch(Exception ex){
            holder.avatar.setImageResource(R.drawable.profile);
        }
    }

    public LikerViewHolder createLikerViewHolder(ViewGroup parent, int viewType){
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_liker, parent, false);
        return new LikerViewHolder(this, v);
    }
}
