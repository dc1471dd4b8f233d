/*
 * Wraps an OkHttp request body so an upload's progress can be watched. writeTo puts a counting
 * sink between the wrapped body and the network sink. Each chunk written adds to a running total,
 * and that total goes to the listener together with the full content length.
 */
package com.sydalix.quercircle.Util;

import com.sydalix.quercircle.listener.UploadProgressListener;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 * Wraps a request body (a MultipartBody upload) and reports the bytes written so far. Every caller
 * reads the arguments as onProgress(total, current), so that is the order passed here.
 */
public class ExMultipartBody extends RequestBody {
    private final RequestBody mRequestBody;
    private final UploadProgressListener mListener;

    public ExMultipartBody(RequestBody requestBody, UploadProgressListener listener) {
        mRequestBody = requestBody;
        mListener = listener;
    }

    @Override
    public MediaType contentType() {
        return mRequestBody.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return mRequestBody.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // The total is read once before writing; it is -1 when the wrapped body does not know its
        // length, and the listener then receives -1 as total.
        final long total = contentLength();
        ForwardingSink counting = new ForwardingSink(sink) {
            private long written;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                super.write(source, byteCount);
                written += byteCount;
                if (mListener != null) {
                    mListener.onProgress(total, written);
                }
            }
        };
        BufferedSink buffered = Okio.buffer(counting);
        mRequestBody.writeTo(buffered);
        // flush pushes the bytes still held in the Okio buffer into the counting sink, so the last
        // callback reports the full size.
        buffered.flush();
    }
}
