/*
 * Unchecked exception carrying a message and the Exception that caused it, so callers need no
 * throws clause.
 */
package unnamed;

public class WrappedException extends RuntimeException {


    public WrappedException(String detailMessage, Exception exception) {
        super(detailMessage, exception);
    }
}
