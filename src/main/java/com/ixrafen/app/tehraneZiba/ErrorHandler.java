/*
 * Volley error listener that turns a failed request into a short broadcast message. It then
 * reports the failure to the caller's JsonResponseListener with status false and the error's
 * message. No-connection and timeout errors get their own strings; every other error shares one
 * generic string.
 */
package com.ixrafen.app.tehraneZiba;

import android.widget.Toast;

import com.ixrafen.app.tehraneZiba.listeners.JsonResponseListener;

import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

class ErrorHandler implements Response.ErrorListener
{
    final AppController controller;
    final JsonResponseListener listener;

    ErrorHandler(AppController controller, JsonResponseListener listener)
    {
        this.controller = controller;
        this.listener = listener;
    }

    @Override
    public void onErrorResponse(VolleyError requestError)
    {
        if (requestError instanceof NoConnectionError)
            controller.broadcastMessageWithCode(controller.getString(R.string.deviceNotConnectedToInternet), Toast.LENGTH_SHORT);
        else if (requestError instanceof TimeoutError)
            controller.broadcastMessageWithCode(controller.getString(R.string.reqTimeoutError), Toast.LENGTH_SHORT);
        else
            controller.broadcastMessageWithCode(controller.getString(R.string.volley_errorRsponse), Toast.LENGTH_SHORT);

        // An exception thrown by the listener is printed and swallowed, so it does not propagate
        // out of this error callback.
        try
        {
            listener.onResponse(false, requestError.getMessage());
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }
}
