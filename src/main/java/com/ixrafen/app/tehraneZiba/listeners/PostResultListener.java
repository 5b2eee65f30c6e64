package com.ixrafen.app.tehraneZiba.listeners;

/**
 * Receives a response together with a success flag
 */
public interface PostResultListener {
    /**
     * Same data as JsonResponseListener, but with the parameters in reverse order.
     */
    void onResult(String response, boolean success);
}
