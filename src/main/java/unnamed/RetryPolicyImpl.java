/*
 * Counts retries and, on each retry, grows the timeout by timeoutMs times backoffMultiplier,
 * rethrowing the error once retryCount exceeds maxRetries. With the defaults of 2500 ms, 0 retries
 * and factor 1, the first retry call sets the count to 1 and the timeout to 5000, then throws, so
 * no request is repeated.
 */
package unnamed;

import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;

/**
 * Volley retry policy used by AppController for every JSON request.
 */
public class RetryPolicyImpl implements RetryPolicy {

    private final float backoffMultiplier;
    private final int maxRetries;
    private int retryCount;
    private int timeoutMs;

    public RetryPolicyImpl() {
        this(2500, 0, 1f);
    }

    public RetryPolicyImpl(int initialTimeoutMs, int maxNumRetries, float backoffMultFactor) {
        timeoutMs = initialTimeoutMs;
        maxRetries = maxNumRetries;
        backoffMultiplier = backoffMultFactor;
    }

    @Override
    public int getCurrentTimeout() {
        return timeoutMs;
    }

    @Override
    public void retry(VolleyError error) throws VolleyError {
        retryCount++;
        // The compound assignment narrows the float result back to int; 2500 with factor 1.5
        // becomes 6250.
        timeoutMs += timeoutMs * backoffMultiplier;
        if (!hasAttemptsLeft()) {
            throw error;
        }
    }

    protected boolean hasAttemptsLeft() {
        return retryCount <= maxRetries;
    }

    @Override
    public int getCurrentRetryCount() {
        return retryCount;
    }
}
