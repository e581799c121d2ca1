package com.meituan.retrofit2.androidadapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * An abstract class which provides {@link LoaderManager.LoaderCallbacks} implementation for
 * {@link RxLoader}s that unwraps the results and dispatches to success and error callbacks.
 * @param <D> the data type of the {@link Observable}
 * @see Observable
 * @see Result
 * @see LoaderManager.LoaderCallbacks
 * @see RxLoader
 */
public abstract class RxLoaderCallbacks<D> implements LoaderManager.LoaderCallbacks {

    private final Context context;

    /**
     * @param context Any context instance that may be used to construct the Loaders.
     */
    public RxLoaderCallbacks(Context context) {
        this.context = context;
    }

    //------------------------------------------------------------------
    // Callback Interface
    //------------------------------------------------------------------

    /**
     * {@inheritDoc}
     */
    @Override public final Loader<Result<D>> onCreateLoader(int loaderId, Bundle args) {
        // createObservable runs once per loader, on the caller's thread. Later starts subscribe to
        // the same observable again rather than creating a new one.
        return new RxLoader<>(context, createObservable(loaderId, args)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()), shouldCacheResults(loaderId, args));
    }

    public abstract Observable<D> createObservable(int loaderId, Bundle args);

    /**
     * By default a stored success is delivered again on restart, but a stored failure subscribes
     * again.
     */
    public boolean shouldCacheResults(int loaderId, Bundle args) {
        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @SuppressWarnings("unchecked")
    public void onLoadFinished(Loader loader, Object result) {
        // Unchecked casts. These callbacks must only receive loaders they created, which deliver
        // Result<D>.
        dispatchResult((Loader<Result<D>>) loader, (Result<D>) result);
    }

    /**
     * {@inheritDoc}
     */
    @Override public void onLoaderReset(Loader loader) {
        // nothing to do here.
    }

    //------------------------------------------------------------------
    // Result Callbacks
    //------------------------------------------------------------------

    public abstract void onSuccess(Loader loader, D data);

    public abstract void onError(Loader loader, Throwable error);

    //------------------------------------------------------------------
    // Helpers
    //------------------------------------------------------------------

    public final void dispatchResult(Loader<Result<D>> loader, Result<D> result) {
        // Exactly one of onSuccess or onError runs for each result. A success may still carry a
        // null value.
        if (result.isSuccess()) {
            onSuccess(loader, result.getValue());
        } else {
            onError(loader, result.getError());
        }
    }
}
