package unnamed;

import android.view.View;

/**
 * Receives row actions from the comment holders, together with the view that was tapped.
 */
public interface OnItemActionListener {
    /**
     * @param actionId 0 for a row event, told apart by the view: the comment text for a tap that
     * opens the profile, the delete button for a comment the server has deleted; 1 for load more
     */
    public void onAction(int actionId, int position, View view);
}
