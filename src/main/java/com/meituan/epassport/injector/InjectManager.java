/*
 * Builds a client-to-Retrofit-to-AccountApi provider chain from ApiModule's generated factories,
 * each link wrapped in DoubleCheck so it is created on first use and then reused, and keeps one
 * such graph per application context. The inject methods hand that shared provider to Dagger
 * members injectors or call setApi, so every presenter filled through one instance gets the same
 * AccountApi.
 */
package com.meituan.epassport.injector;

import android.content.Context;

import com.meituan.epassport.EPassportSDK;
import com.meituan.epassport.EPassportSDKMembersInjector;
import com.meituan.epassport.component.PasswordChangePresenter;
import com.meituan.epassport.component.PasswordChangePresenterInjector;
import com.meituan.epassport.component.PhoneVerifyPresenter;
import com.meituan.epassport.component.PhoneVerifyPresenterInjector;
import com.meituan.epassport.core.presenter.AbsAccountPresenter;
import com.meituan.epassport.core.presenter.AbsAccountPresenter_MembersInjector;
import com.meituan.epassport.core.presenter.AbsSendSMSPresenter;
import com.meituan.epassport.modules.addAccount.AddAccountPresenter;
import com.meituan.epassport.modules.addAccount.AddAccountPresenter_MembersInjector;
import com.meituan.epassport.modules.login.AccountLoginContract;
import com.meituan.epassport.modules.login.presenter.AccountLoginPresenter;
import com.meituan.epassport.modules.login.presenter.AccountLoginPresenter_MembersInjector;
import com.meituan.epassport.modules.login.presenter.MobileLoginPresenter;
import com.meituan.epassport.modules.login.presenter.MobileLoginPresenter_MembersInjector;
import com.meituan.epassport.modules.password.presenter.PasswordPresenter;
import com.meituan.epassport.modules.password.presenter.PasswordPresenter_MembersInjector;
import com.meituan.epassport.modules.signup.presenter.SignUpPresenterImpl;
import com.meituan.epassport.network.ApiModule;
import com.meituan.epassport.network.ApiServiceFactory;
import com.meituan.epassport.network.OkHttpClientFactory;
import com.meituan.epassport.network.RetrofitFactory;
import com.meituan.epassport.network.api.AccountApi;

import dagger.internal.DoubleCheck;

import javax.inject.Provider;

/**
 * Wires ApiModule's factories by hand and fills the AccountApi field of the SDK's presenters.
 * The client and the api are made once per application.
 */
public class InjectManager {
    /**
     * Volatile so the double-checked lock in getInstance publishes a fully built instance.
     */
    private static volatile InjectManager instance;

    private final Context context;
    private final Provider<AccountApi> apiProvider;

    /**
     * Private: instances come only from getInstance, always with an application context.
     */
    private InjectManager(Context context) {
        this.context = context;
        ApiModule module = new ApiModule();
        // The client factory reads the context through this provider.
        Provider<Context> contextProvider = () -> context;
        // Innermost first: the client, then Retrofit built on it, then the api built on Retrofit;
        // DoubleCheck makes each a lazy, thread-safe single instance.
        apiProvider = DoubleCheck.provider(ApiServiceFactory.create(module,
                DoubleCheck.provider(RetrofitFactory.create(module,
                        DoubleCheck.provider(OkHttpClientFactory.create(module, contextProvider))))));
    }

    /**
     * One graph per application: its client reads the signed-in token through that context.
     */
    public static InjectManager getInstance(Context context) {
        // Normalizing to the application context means every activity of one app maps to the same
        // graph.
        Context appContext = context.getApplicationContext();
        // Compared by identity; a different application context replaces the graph, and with it
        // the client and api.
        if (instance == null || instance.context != appContext) {
            synchronized (InjectManager.class) {
                // Checked again under the lock so two racing threads do not both build a graph.
                if (instance == null || instance.context != appContext) {
                    instance = new InjectManager(appContext);
                }
            }
        }
        return instance;
    }

    public AccountApi getApi() {
        return apiProvider.get();
    }

    public void inject(EPassportSDK sdk) {
        // A new members injector per call, but each reads the same memoized provider.
        EPassportSDKMembersInjector.create(apiProvider).injectMembers(sdk);
    }

    public void inject(AbsAccountPresenter presenter) {
        AbsAccountPresenter_MembersInjector.create(apiProvider).injectMembers(presenter);
    }

    public void inject(AbsSendSMSPresenter<?, ?> presenter) {
        // This presenter and SignUpPresenterImpl take the api through setApi instead of a
        // generated injector.
        presenter.setApi(apiProvider.get());
    }

    public void inject(PasswordChangePresenter presenter) {
        PasswordChangePresenterInjector.create(apiProvider).injectMembers(presenter);
    }

    public void inject(PhoneVerifyPresenter presenter) {
        PhoneVerifyPresenterInjector.create(apiProvider).injectMembers(presenter);
    }

    public void inject(MobileLoginPresenter presenter) {
        MobileLoginPresenter_MembersInjector.create(apiProvider).injectMembers(presenter);
    }

    public void inject(PasswordPresenter presenter) {
        PasswordPresenter_MembersInjector.create(apiProvider).injectMembers(presenter);
    }

    public void inject(SignUpPresenterImpl presenter) {
        presenter.setApi(apiProvider.get());
    }

    /**
     * The account login page takes either presenter of the contract.
     */
    public void inject(AccountLoginContract.Presenter presenter) {
        // AddAccountPresenter is tested first; any other implementation of the contract is left
        // without an api.
        if (presenter instanceof AddAccountPresenter) {
            AddAccountPresenter_MembersInjector.create(apiProvider).injectMembers((AddAccountPresenter) presenter);
        } else if (presenter instanceof AccountLoginPresenter) {
            AccountLoginPresenter_MembersInjector.create(apiProvider).injectMembers((AccountLoginPresenter) presenter);
        }
    }
}
