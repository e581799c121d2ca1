/*
 * Runs one SMS request per execute call: the subclass builds the observable from the injected
 * AccountApi, the unwrap transformer turns each BizApiResponse into its R, the work runs on the IO
 * scheduler and the outcome is delivered on the main thread. Each subscription goes into a shared
 * CompositeSubscription that unSubscribe clears, and onDestroy drops the view so late outcomes are
 * ignored.
 */
package com.meituan.epassport.core.presenter;

import com.meituan.epassport.core.basis.Lifecycle;
import com.meituan.epassport.core.basis.LoadingView2;
import com.meituan.epassport.core.error.ErrorHandler;
import com.meituan.epassport.core.utils.ViewAliveChecker;
import com.meituan.epassport.network.ResponseTransformers;
import com.meituan.epassport.network.api.AccountApi;
import com.meituan.epassport.network.model.BizApiResponse;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Sends an SMS code for the parameters P and reports the result R to its view.
 */
public abstract class AbsSendSMSPresenter<R, P> implements Lifecycle {

    /**
     * Null until setApi; execute passes it to request as is, so it must be set first.
     */
    private AccountApi api;
    private LoadingView2<R> view;
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    public AbsSendSMSPresenter(LoadingView2<R> view) {
        this.view = view;
    }

    public void setApi(AccountApi api) {
        this.api = api;
    }

    protected abstract Observable<BizApiResponse<R>> request(AccountApi api, P param);

    public void execute(P param) {
        subscriptions.add(request(api, param)
                .compose(ResponseTransformers.<R>unwrapResponse())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(() -> view.showLoading())
                .subscribe(result -> {
                    // False after onDestroy or once the activity finishes, so neither the result
                    // nor the loading change reaches a gone screen.
                    if (isAlive()) {
                        view.dismissLoading();
                        view.onPostSuccess(result);
                    }
                }, e -> {
                    if (isAlive()) {
                        view.dismissLoading();
                        view.onPostFailure(ErrorHandler.handle(view, e));
                    }
                }));
    }

    @Override
    public void unSubscribe() {
        // clear, unlike unsubscribe, keeps the composite usable for later execute calls.
        subscriptions.clear();
    }

    @Override
    public void onDestroy() {
        view = null;
    }

    @Override
    public boolean isAlive() {
        return ViewAliveChecker.isAlive(view);
    }
}
