/*
 * Stand-in for Tiny's file callback: whether compression worked, the compressed file, the error.
 */
package com.zxy.tiny.callback;

public interface FileCallback {

    void callback(boolean isSuccess, String outfile, Throwable t);
}
