/*
 * VolleyError that may carry the server response; getMessage returns a fixed re-enter-credentials
 * text only while intent is non-null, and otherwise the inherited message.
 */
package unnamed;

import android.content.Intent;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;

public class CredentialsException extends VolleyError {

    private Intent intent;

    public CredentialsException() {
        super();
    }

    public CredentialsException(NetworkResponse response) {
        super(response);
    }

    @Override
    public String getMessage() {
        if (intent != null) {
            return "User needs to (re)enter credentials.";
        }
        return super.getMessage();
    }

}
