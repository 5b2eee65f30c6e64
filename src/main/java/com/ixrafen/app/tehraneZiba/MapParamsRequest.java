/*
 * Volley string request whose form parameters come from the map given to the constructor. Volley
 * reads getParams when it builds the body of POST and PUT requests.
 */
package com.ixrafen.app.tehraneZiba;

import java.util.Map;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

class MapParamsRequest extends StringRequest
{
    final AppController controller;
    final Map params;

    MapParamsRequest(AppController controller, int method, String url, Response.Listener listener, Response.ErrorListener errorListener, Map params)
    {
        super(method, url, listener, errorListener);
        this.controller = controller;
        this.params = params;
    }

    @Override
    protected Map getParams()
    {
        return params;
    }
}
