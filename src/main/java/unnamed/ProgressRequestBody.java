/*
 * Multipart body that routes every byte it writes through a new CountingOutputStream, so the
 * listener receives the cumulative count; each writeTo call counts from zero again.
 */
package unnamed;

import org.apache.http.entity.mime.MultipartEntity;

import java.io.IOException;
import java.io.OutputStream;

public class ProgressRequestBody extends MultipartEntity {
    private final ProgressListener progressListener;

    public ProgressRequestBody(ProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        CountingOutputStream countingOut = new CountingOutputStream(out, progressListener);
        super.writeTo(countingOut);
    }
}
