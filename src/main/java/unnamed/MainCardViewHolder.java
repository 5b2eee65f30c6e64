/*
 * Holds one MainCardView row. When the holder is created it attaches a MainCardActionListener
 * bound to this holder and the adapter. The listener is attached once per holder, so it stays when
 * the holder is rebound to another item.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ixrafen.app.UserControls.MainCardView;
import com.ixrafen.app.tehraneZiba.R;

class MainCardViewHolder extends RecyclerView.ViewHolder{
    final MainCardAdapter adapter;
    MainCardView card;

    public MainCardViewHolder(MainCardAdapter adapter, final View itemView) {
        super(itemView); // Stores the itemView in a public final
        this.adapter = adapter;
        card = (MainCardView) itemView.findViewById(R.id.mainCard);
        card.setMainCardViewListener(new MainCardActionListener(this, adapter));
    }
}
