package unnamed;

import com.android.volley.VolleyError;

/**
 * VolleyError subtype; catching it also catches NetworkFailureException.
 */
public class ParseFailureException extends VolleyError {
    public ParseFailureException() {
    }

    public ParseFailureException(Throwable cause) {
        super(cause);
    }
}
