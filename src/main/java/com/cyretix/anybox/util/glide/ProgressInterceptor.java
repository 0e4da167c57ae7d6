/*
 * Wraps each response body so that every read reports the share read so far to a listener
 * registered for that exact url string. Listeners live in one static concurrent map that callers
 * fill before a request and empty after it; a response whose url has no listener is returned as it
 * is. Progress is reported only while the consumer reads the body, on the reading thread, not when
 * headers arrive.
 */
package com.cyretix.anybox.util.glide;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;

/**
 * An OkHttp interceptor that reports, in percent, how much of each response body has been read to
 * the listener added for the request's url.
 */
public class ProgressInterceptor implements Interceptor {
    /**
     * Keyed by the text of Request.url().toString(), so a key must match that form exactly; one
     * listener per url, and a later add replaces the earlier one.
     */
    private static final Map<String, ProgressListener> LISTENERS = new ConcurrentHashMap<>();

    public static void addListener(String url, ProgressListener listener) {
        LISTENERS.put(url, listener);
    }

    public static void removeListener(String url) {
        LISTENERS.remove(url);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        ProgressListener listener = LISTENERS.get(chain.request().url().toString());
        if (listener == null || response.body() == null) {
            return response;
        }
        ResponseBody body = response.body();
        BufferedSource counted = Okio.buffer(new ForwardingSource(body.source()) {
            private long read;

            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                long n = super.read(sink, byteCount);
                // super.read returns -1 at the end of the body; max keeps that from lowering the
                // count.
                read += Math.max(n, 0);
                // An unknown length (-1) or 0 skips reporting and avoids dividing by zero; 512 of
                // 2048 bytes reports 25.
                if (body.contentLength() > 0) {
                    listener.onProgress((int) (100 * read / body.contentLength()));
                }
                return n;
            }
        });
        // The new body keeps the original type and length and only swaps in the counting source.
        return response.newBuilder().body(new ResponseBody() {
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
                return counted;
            }
        }).build();
    }
}
