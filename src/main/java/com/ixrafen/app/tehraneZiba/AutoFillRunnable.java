/*
 * Fills the static code field with the given code and submits it through
 * LoginActivity_code.instance; any exception from either step is dropped silently.
 */
package com.ixrafen.app.tehraneZiba;

final class AutoFillRunnable implements Runnable {
    final String code;

    AutoFillRunnable(String code) {
        this.code = code;
    }

    public void run() {
        try {
            LoginActivity_code.codeInput.setText(code);
            LoginActivity_code.instance.sendActivationCode(code);
        } catch (Exception e) {
            // failures are ignored
        }
    }
}
