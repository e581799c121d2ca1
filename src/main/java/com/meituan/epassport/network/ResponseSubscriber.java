/*
 * Base Rx subscriber that turns every emitted item into an onSuccess call and every error into an
 * onFailure call with a BizApiException produced by ErrorMapper. Completion triggers no callback.
 */
package com.meituan.epassport.network;

import android.content.Context;

import com.meituan.epassport.network.errorhanding.BizApiException;
import com.meituan.epassport.network.errorhanding.ErrorMapper;

import rx.Subscriber;

public abstract class ResponseSubscriber<T> extends Subscriber<T> {

    private final Context mContext;

    public ResponseSubscriber(Context context) {

        mContext = context;
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        try {
            BizApiException bizApiException = ErrorMapper.toBizApiException(e);
            onFailure(bizApiException);
        } catch (Throwable e0) {
            BizApiException bizApiException = new BizApiException(e, ErrorMapper.UNKNOWN_ERROR);
            bizApiException.setShowMessage("系统内部出现未知错误");
            onFailure(bizApiException);
        }

    }

    @Override
    public void onNext(T t) {
        onSuccess(t);
    }

    /**
     * 请求失败回调
     *
     * @param ex 请求失败的异常
     */
    protected abstract void onFailure(BizApiException ex);

    /**
     * 请求成功回调
     */
    protected abstract void onSuccess(T t);

}
