/*
 * Maps any Throwable from a request to a BizApiException whose code and display message depend on
 * the kind of failure. An exception that is already a BizApiException is returned as the same
 * object. A ServerException keeps the server's code and message. An HTTP error keeps its status
 * code but gets a fixed server-error message. An IOException and anything else get the SDK's own
 * codes and fixed messages.
 */
package com.meituan.epassport.network.errorhanding;

import java.io.IOException;

import retrofit2.HttpException;

/**
 * Turns any request error into a BizApiException with a message for the user.
 */
public class ErrorMapper {
    public static final int NETWORK_ERROR = 1001;
    public static final int UNKNOWN_ERROR = 1000;

    public static BizApiException toBizApiException(Throwable e) {
        // Returning the same object lets the mapper run more than once on one error without
        // wrapping it again.
        if (e instanceof BizApiException) {
            return (BizApiException) e;
        }
        BizApiException exception;
        if (e instanceof ServerException) {
            // The server's own message is shown to the user as it arrived, even when it is null.
            exception = new BizApiException(e, ((ServerException) e).code);
            exception.setShowMessage(((ServerException) e).message);
        } else if (e instanceof HttpException) {
            // The HTTP status becomes the code; for example, a 502 answer gives code 502 and the
            // fixed server-error text.
            exception = new BizApiException(e, ((HttpException) e).code());
            exception.setShowMessage("服务器异常，请稍后再试");
        } else if (e instanceof IOException) {
            // An IOException is treated as a network failure and gets NETWORK_ERROR (1001);
            // anything not matched above gets UNKNOWN_ERROR (1000).
            exception = new BizApiException(e, NETWORK_ERROR);
            exception.setShowMessage("网络异常，请检查网络");
        } else {
            exception = new BizApiException(e, UNKNOWN_ERROR);
            exception.setShowMessage("系统内部出现未知错误");
        }
        return exception;
    }
}
