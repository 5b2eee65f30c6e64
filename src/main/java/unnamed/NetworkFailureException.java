/*
 * Subtype of ParseFailureException, so any handler catching that type also receives this one; it
 * can wrap a cause.
 */
package unnamed;

public class NetworkFailureException extends ParseFailureException {
    public NetworkFailureException() {
    }

    public NetworkFailureException(Throwable cause) {
        super(cause);
    }
}
