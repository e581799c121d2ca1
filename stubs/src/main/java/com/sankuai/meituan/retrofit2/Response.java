// Stand-in for the retrofit fork's Response: status, headers and the converted body of an OkHttp response.
package com.sankuai.meituan.retrofit2;

import java.util.ArrayList;
import java.util.List;

public final class Response<T> {
    private final okhttp3.Response raw;
    private final T body;
    private final ResponseBody errorBody;

    Response(okhttp3.Response raw, T body, ResponseBody errorBody) {
        this.raw = raw;
        this.body = body;
        this.errorBody = errorBody;
    }

    public int code() {
        return raw.code();
    }

    public String message() {
        return raw.message();
    }

    public boolean isSuccessful() {
        return raw.isSuccessful();
    }

    public List<Header> headers() {
        List<Header> headers = new ArrayList<>();
        for (int i = 0; i < raw.headers().size(); i++) {
            headers.add(new Header(raw.headers().name(i), raw.headers().value(i)));
        }
        return headers;
    }

    public T body() {
        return body;
    }

    public ResponseBody errorBody() {
        return errorBody;
    }
}
