package com.meituan.retrofit2.androidadapter;

import android.content.Context;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.support.v4.content.Loader;

import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.Callback;
import com.sankuai.meituan.retrofit2.Response;
import com.sankuai.meituan.retrofit2.exception.HttpException;

/**
 * A {@link Loader} implementation for handling {@link Call} objects.
 * <p/>
 * If a stored {@link Result} is available it is delivered; otherwise a clone of the Call is
 * enqueued and the result is delivered upon completion. The stored result is cleared when the
 * Loader is abandoned.
 * <p/>
 * The result of the {@link Call} request, successful or failed, is encapsulated as a
 * {@link Result} object. See the {@link CallLoaderCallbacks}
 * and {@link CallLoaderCallbacks2} classes for dispatching using the Loader to a custom callback.
 * @param <D> the data type for the {@link Call}
 * @see Call
 * @see Result
 * @see CallLoaderCallbacks
 * @see CallLoaderCallbacks2
 */
public final class CallLoader<D> extends Loader<Result<D>> implements Callback<D> {

    /**
     * An interface to be implemented for lazily creating calls. With this implementation,
     * the call will be generated on a background thread when the loader is started.
     * @param <D> the data type of the Call
     */
    public interface CallProvider<D> {

        /**
         * Generate a Call to use when the Loader is started.
         * @return A call to clone and enqueue, or null.
         * @see Call
         * @see CallLoader
         */

        Call<D> create();
    }

    /**
     * When true, a stored failure leads to a new request on restart. When false, any stored result
     * is delivered again.
     */
    private final boolean cacheResults;
    /**
     * Only clones of this call are enqueued, so the same call can be reused on every start. In
     * provider mode it stays null until the provider returns a call. After that, later starts
     * clone it directly without asking the provider again.
     */
    private Call <D> call;
    private CallProvider<D> callProvider;
    /**
     * The clone now in flight. onAbandon cancels it.
     */
    private Call<D> activeCall;

    /*
     * The last delivered result, either a success or an error instance.
     */
    private Result<D> result;

    /**
     * Construct a new {@link CallLoader},
     *
     * The result of the {@link Call} request, successful or failed, is encapsulated as a
     * {@link Result} object. See the
     * {@link CallLoaderCallbacks} and {@link CallLoaderCallbacks2} classes for dispatching using
     * the Loader to a custom callback.
     *
     * @param context      The context to associate this Loader with.
     * @param call         The Call whose clones are enqueued for async requests.
     * @param cacheResults When true, a stored failed result is not redelivered; a new load is
     *                     scheduled instead. When false, any stored result is redelivered.
     */
    public CallLoader(@NonNull Context context, @NonNull Call <D> call, boolean cacheResults) {
        super(context);
        this.cacheResults = cacheResults;
        this.call = call;
    }

    /**
     * Construct a new {@link CallLoader}, from a {@link CallProvider}.
     *
     * The result of the {@link Call} request, successful or failed, is encapsulated as a
     * {@link Result} object. See the
     * {@link CallLoaderCallbacks} and {@link CallLoaderCallbacks2} classes for dispatching using
     * the Loader to a custom callback.
     *
     * The {@link Call} will be generated on a background thread when the Loader is started.
     *
     * @param context      The context to associate with this Loader.
     * @param provider     A {@link CallProvider} for generating the Call backing the Loader.
     * @param cacheResults When true, a stored failed result is not redelivered; a new load is
     *                     scheduled instead. When false, any stored result is redelivered.
     */
    public CallLoader(@NonNull Context context, @NonNull CallProvider<D> provider, boolean cacheResults) {
        super(context);
        this.cacheResults = cacheResults;
        this.call = null;
        this.callProvider = provider;
    }

    //------------------------------------------------------------------
    // Internal Async Load Operations, Delegates to Result Callbacks
    //------------------------------------------------------------------

    /**
     * Starts an asynchronous load. The result instance is dispatched to the loader as the result
     * when the load completes.
     *
     * A stored {@link Result} is delivered again if it succeeded or if {@code cacheResults} is
     * false; otherwise a new load is started.
     */
    @Override
    protected void onStartLoading() {
        /*
         * The call has been cancelled since initialization.
         */
        if (call != null && call.isCanceled()) {
            // A cancelled call gives a cancellation, not a result, and no clone is made from it.
            deliverCancellation();

            /*
             *  Deliver the stored result again.
             */
        } else if (result != null && (result.isSuccess() || !cacheResults)) {
            deliverResult(result);

            /*
             * There is no usable stored result. Make the actual request.
             */
        } else {
            // A stale failure is dropped before the new request starts.
            result = null;
            if (call != null) {
                activeCall = call.clone();
                activeCall.enqueue(this);
            } else if (callProvider != null) {
                // The provider runs on the shared AsyncTask pool, not the caller's thread. The
                // abandon check means no call is created for a loader abandoned while this task
                // waited. If the provider returns null, no request starts and no result is
                // delivered on this start.
                AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                    @Override public void run() {
                        if (!isAbandoned()) {
                            Call<D> created = callProvider.create();
                            synchronized (CallLoader.this) {
                                call = created;
                                if (call != null && !isAbandoned()) {
                                    activeCall = call.clone();
                                    activeCall.enqueue(CallLoader.this);
                                }
                            }
                        }
                    }
                });
            }
        }
    }

    //------------------------------------------------------------------
    // Load Callbacks, Delegates to result
    //------------------------------------------------------------------

    /**
     * Handles a response from a {@link Call}. A successful response is stored as a success
     * result, anything else as a failure wrapping an {@link HttpException}.
     */
    @Override
    public void onResponse(Call<D> call, Response<D> response) {
        // A null response is stored as a failure, and its HttpException is built from that null.
        if (response != null && response.isSuccessful()) {
            result = Result.success(response.body());
        } else {
            result = Result.failure(new HttpException(response));
        }

        deliverResult(result);
    }

    /**
     * Handles a failed request from a {@link Call}. The failure is stored and delivered.
     */
    @Override
    public void onFailure(Call <D> call, Throwable t) {
        // The failure is kept, so a restart delivers it again when cacheResults is false.
        result = Result.failure(t);
        deliverResult(result);
    }

    /**
     * Cancels any outstanding {@link Call} that was queued from the {@link #onStartLoading()}
     * method and clears the stored result.
     */
    @Override
    protected void onAbandon() {
        // Only the in-flight clone is cancelled. The original call is never cancelled here, so a
        // later start can clone it again.
        synchronized (this) {
            if (activeCall != null) {
                if (!activeCall.isCanceled()) {
                    activeCall.cancel();
                }
                activeCall = null;
            }
        }

        // With no stored result, the next start always makes a new request.
        this.result = null;
    }
}
