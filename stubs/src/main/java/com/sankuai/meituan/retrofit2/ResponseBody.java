// Stand-in for the retrofit fork's ResponseBody: the unconverted body of an OkHttp response.
package com.sankuai.meituan.retrofit2;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;

public class ResponseBody {
    private final okhttp3.ResponseBody body;

    public ResponseBody(okhttp3.ResponseBody body) {
        this.body = body;
    }

    public long contentLength() {
        return body.contentLength();
    }

    public InputStream source() {
        return body.byteStream();
    }

    public void close() {
        body.close();
    }

    public String string() {
        try {
            return body.string();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
