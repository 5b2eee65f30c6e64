/*
 * Callbacks for card actions: onAction reports a bare action and onActionWithState adds its
 * outcome.
 */
package com.ixrafen.app.UserControls;

import android.view.View;

public interface CardActionListener {
    public void onAction(View sender , CardAction action);

    public void onActionWithState(View sender ,CardAction action ,CardActionState state);
}
