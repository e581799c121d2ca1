package com.meituan.epassport.core.error;

import com.meituan.epassport.EpassportException;
import com.meituan.epassport.core.basis.LoadingView2;
import com.meituan.epassport.network.errorhanding.BizApiException;
import com.meituan.epassport.network.errorhanding.ErrorMapper;

public class ErrorHandler {

    /**
     * Wraps a failed request into the exception a LoadingView2 shows: the server's or the
     * network's message, to be shown.
     */
    public static EpassportException handle(LoadingView2<?> view, Throwable e) {
        if (e instanceof EpassportException) {
            return (EpassportException) e;
        }
        BizApiException exception = ErrorMapper.toBizApiException(e);
        return new EpassportException(e, exception.getShowMessage());
    }
}
