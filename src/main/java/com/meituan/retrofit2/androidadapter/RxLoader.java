package com.meituan.retrofit2.androidadapter;

import android.content.Context;
import android.support.v4.content.Loader;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * A {@link Loader} implementation for handling {@link Observable} objects.
 * <p/>
 * On the first start the {@link Observable} is subscribed and each emitted value or error is
 * delivered. On later starts a stored {@link Result} is delivered again, or the
 * {@link Observable} is subscribed anew.
 * <p/>
 * The {@link RxLoader} includes the result of the {@link Observable} request as either successful
 * or failed which will be encapsulated as a {@link Result} object. See the
 * {@link RxLoaderCallbacks} classes for dispatching using the {@link Loader} to a
 * custom callback.
 * @param <D> the data type for the {@link Observable}
 * @see Observable
 * @see Result
 * @see RxLoaderCallbacks
 */
public class RxLoader<D> extends Loader<Result<D>> implements Observer<D> {

    /**
     * The instance built in the constructor. Every subscription, including later ones, uses this
     * same object.
     */
    private final Observable<D> observable;
    private final boolean cacheResults;
    private Result<D> result;
    private Subscription subscription;

    /**
     * Construct a new {@link RxLoader}.
     *
     * The {@link RxLoader} includes the result of the {@link Observable} request as either
     * successful or failed which will be encapsulated as a {@link Result} object. See the
     * {@link RxLoaderCallbacks} classes for dispatching using the Loader to a custom callback.
     *
     * @param context      The context to associate this Loader with.
     * @param observable   The observable used to load data
     * @param cacheResults When true, a stored failed result is not redelivered; the observable is
     *                     subscribed again instead. When false, any stored result is redelivered.
     */
    public RxLoader(Context context, Observable<D> observable, boolean cacheResults) {
        super(context);
        this.observable = observable.observeOn(AndroidSchedulers.mainThread());
        this.cacheResults = cacheResults;
    }

    //------------------------------------------------------------------
    // Internal Async Load Operations, Delegates to Result Callbacks
    //------------------------------------------------------------------

    /**
     * Starts an asynchronous load. The result instance is dispatched to the loader as the result
     * when the load completes.
     *
     * A stored {@link Result} is delivered again if it succeeded or if {@code cacheResults} is
     * false; otherwise the observable is subscribed again.
     */
    @Override
    protected void onStartLoading() {
        // The first start, and any start after onAbandon, subscribes. Later, a stored success is
        // delivered again, and so is any stored result when cacheResults is false. A stored
        // failure with cacheResults true subscribes again. While subscribed with no result yet, a
        // start does nothing.
        if (subscription == null) {
            subscription = observable.subscribe(this);
        } else if (result != null) {
            if (result.isSuccess() || !cacheResults) {
                deliverResult(result);
            } else {
                result = null;
                // The old subscription ended when onError ran, so the new one simply replaces it.
                subscription = observable.subscribe(this);
            }
        }
    }

    //------------------------------------------------------------------
    // Load Callbacks, Delegates to result
    //------------------------------------------------------------------

    @Override
    public void onCompleted() {
        // do nothing
    }

    @Override
    public void onError(Throwable e) {
        // Stored, so a restart either delivers this failure again or subscribes anew, depending on
        // cacheResults.
        result = Result.failure(e);
        deliverResult(result);
    }

    @Override
    public void onNext(D value) {
        // Each emission overwrites the stored result, so only the latest value is delivered again
        // on restart.
        result = Result.success(value);
        deliverResult(result);
    }

    /**
     * Removes any outstanding {@link Subscription} that was made from the {@link #onStartLoading}
     * method.
     */
    @Override
    protected void onAbandon() {
        // The stored result is kept. With subscription null, the next start still subscribes
        // again.
        if (subscription != null) {
            subscription.unsubscribe();
            subscription = null;
        }
    }

    /**
     * Removes any outstanding {@link Subscription} when the loader is reset.
     */
    @Override
    protected void onReset() {
        onAbandon();
    }
}
