/*
 * Setting it on a view makes the view clickable, so taps stop there and nothing happens.
 */
package unnamed;

import android.view.View;

/**
 * Keeps a reference to its CommentsAdapter; clicks it receives have no effect.
 */
class NoOpClickListener implements View.OnClickListener {
    final CommentsAdapter owner;

    NoOpClickListener(CommentsAdapter owner){
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
    }
}
