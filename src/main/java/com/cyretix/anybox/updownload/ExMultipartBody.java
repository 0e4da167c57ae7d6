/*
 * Wraps a MultipartBody so that every chunk OkHttp writes passes through a ForwardingSink that
 * adds to a running byte count and reports it, with the total, to an UploadProgressListener.
 * cancel sets a volatile flag that makes later writes close the sink and drop their bytes.
 */
package com.cyretix.anybox.updownload;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

public class ExMultipartBody extends RequestBody {
    private final RequestBody mRequestBody;
    private final UploadProgressListener mProgressListener;
    /**
     * Accumulates across every writeTo on this instance and is not reset.
     */
    private transient long mCurrentLength;
    private transient long contentLength;
    private ForwardingSink forwardingSink;
    private transient volatile boolean isCanceled;

    public ExMultipartBody(MultipartBody body, UploadProgressListener progressListener) {
        this.mRequestBody = body;
        this.mProgressListener = progressListener;

    }

    @Override
    public MediaType contentType() {
        return mRequestBody.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        // Stored because progress reports use it; until contentLength() has been called they
        // report 0 as the total.
        this.contentLength = mRequestBody.contentLength();
        return contentLength;
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        BufferedSink bufferedSink;
        // Kept in a field so the anonymous write can flush and close the sink it belongs to.
        bufferedSink = Okio.buffer(forwardingSink = new ForwardingSink(sink) {
            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                if (isCanceled) {
                    forwardingSink.flush();
                    forwardingSink.close();
                    return;
                }
                mCurrentLength += byteCount;
                super.write(source, byteCount);
                // Called after the bytes are handed on, on whatever thread writes the body.
                mProgressListener.onProgress(ExMultipartBody.this, contentLength, mCurrentLength);
            }
        });
        mRequestBody.writeTo(bufferedSink);
        // Must call flush, or nothing will be written.
        bufferedSink.flush();
    }

    public interface UploadProgressListener {
        /**
         * currentLength data has already remitted
         *
         * @param body          the body being written
         * @param totalLength   total length
         * @param currentLength current length
         */
        void onProgress(ExMultipartBody body, long totalLength, long currentLength);
    }

    public void cancel() {
        isCanceled = true;
    }
}
