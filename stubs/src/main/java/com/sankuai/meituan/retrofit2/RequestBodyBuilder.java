// Stand-in for the retrofit fork's RequestBodyBuilder: a request body from bytes and a content type.
package com.sankuai.meituan.retrofit2;

import okhttp3.MediaType;

public final class RequestBodyBuilder {
    private RequestBodyBuilder() {
    }

    public static RequestBody build(byte[] content, String contentType) {
        return new RequestBody(okhttp3.RequestBody.create(MediaType.parse(contentType), content));
    }
}
