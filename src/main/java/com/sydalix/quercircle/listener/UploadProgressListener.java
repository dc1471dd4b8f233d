/*
 * Receives upload progress as the total size and the bytes written.
 */
package com.sydalix.quercircle.listener;

public interface UploadProgressListener {
    void onProgress(long totalSize, long bytesWritten);
}
