package unnamed;

/**
 * RequestError subtype that can carry the NetworkResponse passed in.
 */
public class AuthFailureException extends RequestError {
	

	public AuthFailureException() {
		super();
	}
	
	public AuthFailureException(NetworkResponse response) {
		super(response);
	}
	
}
