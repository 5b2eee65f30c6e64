package com.ixrafen.app.tehraneZiba;

import android.widget.Toast;

import com.ixrafen.app.tehraneZiba.listeners.JsonResponseListener;

import unnamed.ErrorListener;
import unnamed.NetworkFailureException;
import unnamed.RequestError;
import unnamed.RequestTimeoutException;

/**
 * Shows a message chosen by the kind of request error, then reports a failure to the listener.
 */
class ErrorHandler implements ErrorListener
{
    final AppController controller;
    final JsonResponseListener listener;

    ErrorHandler(AppController controller, JsonResponseListener listener)
    {
        this.controller = controller;
        this.listener = listener;
    }

    @Override
    public void onError(RequestError requestError)
    {
        if (requestError instanceof NetworkFailureException)
            controller.broadcastMessageWithCode(controller.getString(R.string.deviceNotConnectedToInternet), Toast.LENGTH_SHORT);
        else if (requestError instanceof RequestTimeoutException)
            controller.broadcastMessageWithCode(controller.getString(R.string.reqTimeoutError), Toast.LENGTH_SHORT);
        else
            controller.broadcastMessageWithCode(controller.getString(R.string.volley_errorRsponse), Toast.LENGTH_SHORT);

        try
        {
            // The listener always gets false here, so waiting screens can hide progress or retry.
            listener.onResponse(false, requestError.getMessage());
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }
}
