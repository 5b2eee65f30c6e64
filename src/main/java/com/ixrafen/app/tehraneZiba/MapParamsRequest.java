package com.ixrafen.app.tehraneZiba;

import java.util.Map;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

/**
 * Request whose form parameters are the map given at construction.
 */
class MapParamsRequest extends StringRequest
{
    final AppController controller;
    final Map headers;

    MapParamsRequest(AppController controller, int method, String url, Response.Listener listener, Response.ErrorListener errorListener, Map headers)
    {
        super(method, url, listener, errorListener);
        this.controller = controller;
        this.headers = headers;
    }

    /**
     * The map passed as headers is what gets returned as the request parameters.
     */
    @Override
    protected Map getParams()
    {
        return headers;
    }
}
