package com.meituan.epassport.utils;

import com.meituan.epassport.base.SchedulerProvider;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.functions.Func2;

/**
 * The first attempt of a request that the server may answer with a captcha challenge, and the
 * resend countdown of SMS codes.
 */
public class CaptchaHelper {
    public static final int COUNTDOWN_SECONDS = 60;

    /**
     * Builds the request when subscribed. The first attempt carries no captcha yet, so both
     * captcha values are null; a challenge is answered by ErrorHandler's retry.
     */
    public static <T> Observable<T> withCaptcha(Func2<String, String, Observable<T>> request) {
        return Observable.defer(() -> request.call(null, null));
    }

    /**
     * Ticks the seconds left, 59 down to 0, then finishes.
     */
    public static Subscription countdown(SchedulerProvider schedulers, Callback callback) {
        return Observable.interval(1, TimeUnit.SECONDS, schedulers.io())
                .take(COUNTDOWN_SECONDS)
                .map(tick -> (int) (COUNTDOWN_SECONDS - 1 - tick))
                .observeOn(schedulers.ui())
                .subscribe(callback::onTick, e -> callback.onFinish(), callback::onFinish);
    }

    public interface Callback {
        void onFinish();

        void onTick(Integer second);
    }
}
