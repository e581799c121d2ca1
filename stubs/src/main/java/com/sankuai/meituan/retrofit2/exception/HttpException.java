// Stand-in for the retrofit fork's HttpException: a response that was not a success.
package com.sankuai.meituan.retrofit2.exception;

import com.sankuai.meituan.retrofit2.Response;

public class HttpException extends RuntimeException {
    public HttpException(Response<?> response) {
        super(response == null ? "HTTP response null" : "HTTP " + response.code() + " " + response.message());
    }
}
