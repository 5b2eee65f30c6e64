/*
 * Volley success listener that casts the body to a string and checks it with
 * UiUtils.isInvalidData. It then passes the body to the caller's JsonResponseListener with a
 * status flag. A rejected body still reaches the listener with status false, so listeners check
 * the text themselves.
 */
package com.ixrafen.app.tehraneZiba;

import android.view.View;
import android.widget.Toast;

import com.android.volley.Response;
import com.ixrafen.app.tehraneZiba.listeners.JsonResponseListener;

import unnamed.UiUtils;

class ResponseHandler implements Response.Listener
{
    final AppController controller;
    final View view;
    final JsonResponseListener listener;

    ResponseHandler(AppController controller, View view, JsonResponseListener listener)
    {
        this.controller = controller;
        this.view = view;
        this.listener = listener;
    }

    @Override
    public void onResponse(Object o)
    {
        // The cast relies on the request delivering a String, as a StringRequest does.
        handleResponse((String) o);
    }

    public void handleResponse(String result)
    {
        boolean isclean = false;

        // Only data that UiUtils.isInvalidData does not reject is flagged clean. "Invalid Data..."
        // also shows a message, while "No Data" is passed on silently with false.
        if (UiUtils.isInvalidData(result))
        {
            if (result.equals("Invalid Data..."))
            {
                controller.broadcastMessageWithCode(controller.getString(R.string.serverInvalidRes), Toast.LENGTH_SHORT);
            }
        }
        else
            isclean = true;

        // Exceptions from the listener are printed and swallowed, so they stop here instead of
        // propagating from this callback.
        try
        {
            listener.onResponse(isclean, result);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }
}
