/*
 * Holds a request's outcome (success, message and info) together with the session it belongs to.
 */
package unnamed;

public class PendingRequest {
    final UserManager session;
    public boolean success;
    public String message;
    public TextBundle info;

    public PendingRequest(UserManager session) {
        this.session = session;
    }
}
