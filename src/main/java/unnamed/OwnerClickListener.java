package unnamed;

import android.view.View;

/**
 * Keeps a reference to its CommentsAdapter; clicks it receives have no effect.
 */
class OwnerClickListener implements View.OnClickListener {
    final CommentsAdapter owner;

    OwnerClickListener(CommentsAdapter owner){
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
    }
}
