package cn.calsaza.nativeui.server.body;

/**
 * Download progress: the bytes read so far, the whole length (-1 when unknown), and whether the
 * body was read to its end.
 */
public interface OnProgressListener {
    /**
     * Called on whichever thread reads the body, once per read.
     */
    void onProgress(long bytesRead, long contentLength, boolean done);
}
