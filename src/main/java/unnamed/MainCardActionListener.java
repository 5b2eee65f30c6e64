/*
 * Takes actions from one MainCardView and updates the main card list. Only onActionWithState acts,
 * and only when the state is not pending. sendComment redraws the list. deletePost removes
 * state.result from items and redraws. editPost stores the bitmap and report in static fields and
 * opens NewIssueActivity. onAction does nothing for any action.
 */
package unnamed;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import com.ixrafen.app.UserControls.CardAction;
import com.ixrafen.app.UserControls.CardActionListener;
import com.ixrafen.app.UserControls.CardActionState;
import com.ixrafen.app.tehraneZiba.NewIssueActivity;

class MainCardActionListener implements CardActionListener {
    final MainCardViewHolder holder;
    final MainCardAdapter adapter;

    MainCardActionListener(MainCardViewHolder holder, MainCardAdapter adapter) {
        this.holder = holder;
        this.adapter = adapter;
    }

    @Override
    public void onAction(View view, CardAction action) {
    }

    @Override
    public void onActionWithState(View view, CardAction action, CardActionState state) {
        if (action == CardAction.sendComment && !state.pending) {
            holder.adapter.notifyDataSetChanged();
        }

        if (action == CardAction.deletePost && !state.pending) {
            try {
                // Removes the item equal to state.result. Any exception is swallowed, and the
                // redraw on the next line is then skipped.
                holder.adapter.items.remove(state.result);
                holder.adapter.notifyDataSetChanged();
            } catch (Exception ex) {
            }
        }

        if (action == CardAction.editPost && !state.pending) {
            // The image and report reach NewIssueActivity through static fields rather than Intent
            // extras. They are set before startActivity runs.
            AppHelper.selectedImage = (Bitmap) state.result;
            NewIssueActivity.editingIssue = (Report) state.extra;
            MainCardAdapter.context.startActivity(new Intent(MainCardAdapter.context, NewIssueActivity.class));
        }

    }
}
