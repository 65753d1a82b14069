/*
 * Wraps a response body so every read of its source also reports a running byte count to the
 * listener. source() builds the counting stream once and returns that same buffered source
 * afterwards, so all reads go through one counter.
 */
package cn.calsaza.nativeui.server.body;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

/**
 * A response body that reports to its listener how much of it has been read.
 */
public class DownloadProgressResponseBody extends ResponseBody {
    private final ResponseBody body;
    private final OnProgressListener listener;
    private BufferedSource source;

    public DownloadProgressResponseBody(ResponseBody body, OnProgressListener listener) {
        this.body = body;
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        return body.contentType();
    }

    @Override
    public long contentLength() {
        return body.contentLength();
    }

    @Override
    public BufferedSource source() {
        if (source == null) {
            source = Okio.buffer(counting(body.source()));
        }
        return source;
    }

    private Source counting(Source delegate) {
        return new ForwardingSource(delegate) {
            private long totalRead;

            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                long read = super.read(sink, byteCount);
                // End of stream returns -1, which adds nothing to the count and is reported with
                // done set to true. For example, reads of 8192 and 500 followed by -1 report 8192,
                // 8692, then 8692 with done.
                totalRead += read != -1 ? read : 0;
                if (listener != null) {
                    listener.onProgress(totalRead, body.contentLength(), read == -1);
                }
                return read;
            }
        };
    }
}
