/*
 * Receives a PendingRequest through its single method, onResult.
 */
package unnamed;

public interface ResponseCallback {
    void onResult(PendingRequest req);
}
