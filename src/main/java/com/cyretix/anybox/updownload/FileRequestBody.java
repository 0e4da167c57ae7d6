/*
 * Streams a file as a request body starting skipSize bytes in, so only the part after that offset
 * is sent.
 */
package com.cyretix.anybox.updownload;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.internal.Util;

import okio.BufferedSink;
import okio.Okio;
import okio.Source;

public class FileRequestBody extends RequestBody {
    private final File file;
    private final long skipSize;
    private final MediaType mediaType;

    public FileRequestBody(File file, long skipSize, MediaType mediaType) {
        this.file = file;
        this.skipSize = skipSize;
        this.mediaType = mediaType;
    }

    @Override
    public long contentLength() throws IOException {
        // E.g. a 10,000-byte file with skipSize 4,000 declares 6,000 bytes, matching what writeTo
        // sends.
        return file.length() - skipSize;
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        Source source = null;
        try {
            InputStream inputStream = new FileInputStream(file);
            // A zero or negative skipSize sends the whole file.
            if (skipSize > 0) {
                inputStream.skip(skipSize);
            }
            source = Okio.source(inputStream);
            sink.writeAll(source);

        } finally {
            // Closing the Okio source also closes the file stream.
            Util.closeQuietly(source);
        }
    }

    @Override
    public MediaType contentType() {
        return mediaType;
    }
}
