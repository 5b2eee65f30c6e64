package com.ixrafen.app.tehraneZiba;

import java.util.Map;

import unnamed.ErrorListener;
import unnamed.Request2;
import unnamed.ResponseListener;

/**
 * Request whose form parameters are the map given at construction.
 */
class MapParamsRequest extends Request2
{
    final AppController controller;
    final Map headers;

    MapParamsRequest(AppController controller, int method, String url, ResponseListener listener, ErrorListener errorListener, Map headers)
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
