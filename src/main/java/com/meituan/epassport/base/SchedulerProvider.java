package com.meituan.epassport.base;

import rx.Observable;
import rx.Scheduler;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Requests run on the io scheduler and report on the main thread.
 */
public class SchedulerProvider {

    public Scheduler io() {
        return Schedulers.io();
    }

    public Scheduler ui() {
        return AndroidSchedulers.mainThread();
    }

    public <T> Observable.Transformer<T, T> schedulersTransformer() {
        return observable -> observable.subscribeOn(io()).observeOn(ui());
    }
}
