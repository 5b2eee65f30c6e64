/*
 * Single-method contract that turns a Volley request into the NetworkResponse for it.
 */
package unnamed;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;

public interface ResponseParser {
    NetworkResponse parseResponse(Request request);
}
