package com.meituan.retrofit2.androidadapter;

/**
 * Encapsulates either a successful value or a failure.
 *
 * The {@link CallLoader} and {@link RxLoader} box their outcome in a Result so that a stored
 * success or failure can be delivered again. The {@link CallLoaderCallbacks},
 * {@link CallLoaderCallbacks2} and {@link RxLoaderCallbacks} implementations unwrap it:
 *
 * <pre>
 * {@code
 * public void onLoadFinished(Loader<Result<T>> loader, Result<T> result) {
 *  if (result.isSuccess()) {
 *      T value = result.getValue();
 *      // unwrap the value
 *  } else {
 *      Throwable t = result.getError();
 *      // unwrap the error
 *  }
 * }
 * }
 * </pre>
 *
 * @param <T> the value type contained by the Result, either success/failure
 * @see CallLoader
 * @see CallLoaderCallbacks
 * @see CallLoaderCallbacks2
 */

abstract class Result<T> {

    /**
     * Construct a successful result containing a given value.
     * @param value The resolved value.
     * @param <T>   The type of the resolved value.
     */
    public static <T> Result<T> success(T value) {
        // The value may be null. Only isSuccess tells a success apart from a failure; a null
        // getValue() does not.
        return new SuccessResult<>(value);
    }

    /**
     * Construct a failed result for a failed request or an error Observable.
     * @param error The error associated with the failed result.
     * @param <T>   The type of the resolved value.
     */
    public static <T> Result<T> failure(Throwable error) {
        // The error is kept as given. A null error makes getError return null, the same as on a
        // success.
        return new FailureResult<>(error);
    }

    /**
     * Returns whether or not the result was successful.
     */
    public abstract boolean isSuccess();

    /**
     * Returns whether or not the result failed.
     */
    public abstract boolean isFailure();

    /**
     * Returns the value on successful results, null otherwise.
     */
    public abstract T getValue();

    /**
     * Returns the error associated with a failure result. For any successful result, the error will
     * return null.
     */
    public abstract Throwable getError();

    /**
     * Both subclasses are private, so success and failure are the only kinds. isSuccess and
     * isFailure always return opposite values.
     */
    private static class SuccessResult<T> extends Result<T> {

        private final T value;

        public SuccessResult(T value) {
            this.value = value;
        }

        @Override public boolean isSuccess() {
            return true;
        }

        @Override public boolean isFailure() {
            return false;
        }

        @Override public T getValue() {
            return value;
        }

        @Override public Throwable getError() {
            return null;
        }
    }

    private static class FailureResult<T> extends Result<T> {

        private final Throwable error;

        public FailureResult(Throwable error) {
            this.error = error;
        }

        @Override public boolean isSuccess() {
            return false;
        }

        @Override public boolean isFailure() {
            return true;
        }

        /**
         * A failure never carries a value.
         */
        @Override public T getValue() {
            return null;
        }

        @Override public Throwable getError() {
            return error;
        }
    }
}
