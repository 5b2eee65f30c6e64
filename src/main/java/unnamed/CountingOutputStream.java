/*
 * Wraps an output stream and, after each write reaches the wrapped stream, passes the running
 * total of bytes written to the listener. The total is cumulative over the life of this object.
 */
package unnamed;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class CountingOutputStream extends FilterOutputStream {

    private final ProgressListener listener;
    private long bytesWritten;

    public CountingOutputStream(final OutputStream out, final ProgressListener listener) {
        super(out);
        this.listener = listener;
        bytesWritten = 0;
    }

    @Override
    public void write(int b) throws IOException {

        out.write(b);
        bytesWritten++;
        listener.onProgress(bytesWritten);
    }

    /**
     * Overriding the array write stops FilterOutputStream's default of writing byte by byte, which
     * would call the listener once per byte.
     */
    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        out.write(b, off, len);
        bytesWritten = bytesWritten + len;
        listener.onProgress(bytesWritten);
    }
}
