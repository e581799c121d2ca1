// Stand-in for the retrofit fork's RequestBody: the body of a request, handed on to OkHttp.
package com.sankuai.meituan.retrofit2;

public class RequestBody {
    final okhttp3.RequestBody body;

    RequestBody(okhttp3.RequestBody body) {
        this.body = body;
    }
}
