/*
 * Runnable that writes a given string into the static timer label of the code-entry screen and
 * silently ignores any exception the write throws.
 */
package com.ixrafen.app.tehraneZiba;

final class SetTextRunnable implements Runnable {
    final String text;

    SetTextRunnable(String text) {
        this.text = text;
    }

    @Override
    public void run() {
        try {
            LoginActivity_code.timerText.setText(text);
        } catch (Exception ignored) {
        }
    }
}
