/*
 * Gets totals rather than increments, so implementations need not add the values up.
 */
package unnamed;

/**
 * Told the running number of bytes written so far (see CountingOutputStream).
 */
public interface ProgressListener {
    void onProgress(long bytesWritten);
}
