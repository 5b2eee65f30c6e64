package com.ixrafen.app.tehraneZiba.listeners;

/**
 * Listens to Json response for showing result
 */
public interface JsonResponseListener {
    /**
     * Implementations parse response as JSON text only when success is true.
     */
    void onResponse(boolean success, String response);
}
