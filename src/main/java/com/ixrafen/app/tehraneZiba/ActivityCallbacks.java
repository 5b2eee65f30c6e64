package com.ixrafen.app.tehraneZiba;

import com.ixrafen.app.UserControls.CardActionState;

import unnamed.Report;

/**
 * Implemented by BaseActivity, which registers with AppController in onCreate and unregisters in
 * onDestroy. The base methods do nothing.
 */
public interface ActivityCallbacks
{
    void showMessage(String message);

    void showTitledMessage(String title, String text);

    void showDetailedMessage(String title, String text, String details);

    void showFlaggedMessage(String title, boolean isGood);

    void showMessageWithDuration(String message, int duration);

    void showRatedMessage(String title, int duration, double rating);

    void onUserControlEvent(CardActionState state);

    void onPostAction(Report data, PostAction action);
}
