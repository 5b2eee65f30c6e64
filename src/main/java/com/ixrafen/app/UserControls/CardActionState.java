/*
 * Outcome holder: pending true means not done, and result and extra carry data.
 */
package com.ixrafen.app.UserControls;

public class CardActionState {
    public boolean pending;
    public Object result , extra;
}
