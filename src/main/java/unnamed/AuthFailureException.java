package unnamed;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;

/**
 * VolleyError subtype that can carry the NetworkResponse passed in.
 */
public class AuthFailureException extends VolleyError {
	

	public AuthFailureException() {
		super();
	}
	
	public AuthFailureException(NetworkResponse response) {
		super(response);
	}
	
}
