package unnamed;

/**
 * RequestError subtype; catching it also catches NetworkFailureException.
 */
public class ParseFailureException extends RequestError {
    public ParseFailureException() {
    }

    public ParseFailureException(Throwable paramThrowable) {
        super(paramThrowable);
    }
}
