package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixrafen.app.tehraneZiba.R;

import java.util.ArrayList;

/**
 * Feed of posts; each item must be a Report, shown through a MainCardView.
 */
public class MainCardAdapter extends RecyclerView.Adapter {
    ArrayList items;
    /**
     * Static so that MainCardActionListener can start activities with it.
     */
    static Context context;

    public MainCardAdapter(ArrayList data, Context context){
        this.items = data;
        MainCardAdapter.context = context;
    }

    /**
     * Total number of elements in the data set
     * */
    @Override
    public int getItemCount(){
        return items.size();
    }

    /**
     * Inflates the row layout from xml when needed
     * */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,int viewType){
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_main_row, parent, false);
        return new MainCardViewHolder(this, v);
    }

    /**
     * Binds each row's data to the card for that row
     * */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position){
        Report item = (Report) items.get(position);
        // Reuses the holder's card and only swaps its data.
        ((MainCardViewHolder) holder).card.setDataSource(item);
    }

    /**
     * Returns the position itself, so an item's value changes when items move.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }
}
