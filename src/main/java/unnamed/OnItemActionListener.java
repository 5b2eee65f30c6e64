package unnamed;

import android.view.View;

/**
 * Receives row actions from the comment holders, together with the view that was tapped.
 */
public interface OnItemActionListener {
    /**
     * @param actionId 0 for delete
     * 1 for more
     */
    public void onAction(int actionId, int position, View view);
}
