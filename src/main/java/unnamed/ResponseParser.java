package unnamed;

/**
 * Produces the NetworkResponse for the given request.
 */
public interface ResponseParser {
    NetworkResponse parseResponse(Request paramRequest);
}
