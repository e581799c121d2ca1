package com.meituan.retrofit2.androidadapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.sankuai.meituan.retrofit2.Call;

/**
 * An abstract class which provides {@code LoaderManager.LoaderCallbacks} implementation for
 * {@link CallLoader}s that unwraps the results and dispatches to success and error callbacks.
 * @param <D> the data type of the {@link Call}.
 * @see Call
 * @see Result
 * @see LoaderManager.LoaderCallbacks
 * @see CallLoader
 */

public abstract class CallLoaderCallbacks<D> implements LoaderManager.LoaderCallbacks {

    private final Context context;

    /**
     * @param context Any context instance that may be used to construct the Loaders.
     */
    public CallLoaderCallbacks(Context context) {
        this.context = context;
    }

    //------------------------------------------------------------------
    // Callback Interface
    //------------------------------------------------------------------

    /**
     * {@inheritDoc}
     */
    @Override public final Loader<Result<D>> onCreateLoader(int loaderId, Bundle args) {
        // createCall runs here, on the caller's thread, when the loader is created.
        // CallLoaderCallbacks2 defers it to a background thread.
        return new CallLoader<>(context, createCall(loaderId, args), shouldCacheResults(loaderId, args));
    }

    public abstract Call <D> createCall(int loaderId, Bundle args);

    /**
     * By default a stored success is delivered again on restart, but a stored failure triggers a
     * new request.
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
