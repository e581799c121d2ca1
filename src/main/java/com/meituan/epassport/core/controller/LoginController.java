/*
 * Drives a login page inside a LoadingView2 host. The constructor makes and injects the account
 * presenter, builds a one-page ViewPager and hands it to the host. When the adapter creates the
 * page, onPageCreated binds the account inputs, the SMS sender, or both, depending on mode and on
 * which ids the page has. Tapping login sends an AccountLoginInfo through the presenter. onDetach
 * and onDestroy forward the host's lifetime to both presenters.
 */
package com.meituan.epassport.core.controller;

import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.meituan.epassport.EPassportSDK;
import com.meituan.epassport.R;
import com.meituan.epassport.constants.AccountGlobal;
import com.meituan.epassport.core.basis.BaseController;
import com.meituan.epassport.core.basis.LoadingView2;
import com.meituan.epassport.core.controller.extra.DefaultPagerAdapter;
import com.meituan.epassport.core.presenter.AbsAccountPresenter;
import com.meituan.epassport.core.presenter.LoginPresenterFactory;
import com.meituan.epassport.core.sendsms.CountryCodeSmsPresenter;
import com.meituan.epassport.core.view.UserNameInputText;
import com.meituan.epassport.injector.InjectManager;
import com.meituan.epassport.modules.login.model.AccountLoginInfo;
import com.meituan.epassport.modules.login.model.User;
import com.meituan.epassport.network.model.BizApiResponse;
import com.meituan.epassport.plugin.LoginModes;
import com.meituan.epassport.theme.ThemeConfig;
import com.meituan.epassport.utils.ToastUtils;

/**
 * Drives a login page inside its host: a pager with the page is handed to the host, the account
 * login goes through the account presenter, and a page with a phone input gets the SMS sender.
 * The result goes to the host's onPostSuccess / onPostFailure.
 */
public class LoginController extends BaseController implements DefaultPagerAdapter.Callback {
    protected ViewPager viewPager;
    protected LoadingView2<BizApiResponse<User>> host;
    protected ViewGroup container;
    protected int mode;
    private AbsAccountPresenter accountPresenter;
    private CountryCodeSmsPresenter smsPresenter;
    private UserNameInputText accountInput;
    private EditText passwordInput;
    private EditText tenantInput;

    /**
     * The host must already return an activity and accept addControllerView, because both are used
     * before the constructor returns.
     */
    public LoginController(LoadingView2<BizApiResponse<User>> host, ViewGroup container, int mode) {
        this.host = host;
        this.container = container;
        this.mode = mode;
        accountPresenter = LoginPresenterFactory.produceAccountPresenter(host);
        // Injection runs before initViews, so the presenter is ready before any page can be bound.
        InjectManager.getInstance(host.getActivity().getApplicationContext()).inject(accountPresenter);
        initViews();
    }

    @Override
    public void initViews() {
        viewPager = new ViewPager(host.getActivity());
        // The pager gets a fixed id so its view state can be matched when the host restores its
        // state.
        viewPager.setId(R.id.login_pager);
        initAdapter();
        host.addControllerView(viewPager);
    }

    /**
     * Sets the pager's adapter; a subclass may give its own page layout.
     */
    protected void initAdapter() {
        viewPager.setAdapter(new DefaultPagerAdapter(this));
    }

    @Override
    public void onPageCreated(View page) {
        // MODE_PHONE skips the account inputs and MODE_ACCOUNT skips the SMS sender. Any other
        // mode binds both when the page has both a login_button and a register_phone.
        if (mode != LoginModes.MODE_PHONE && page.findViewById(R.id.login_button) != null) {
            accountInput = page.findViewById(R.id.login_account);
            passwordInput = page.findViewById(R.id.login_password);
            tenantInput = page.findViewById(R.id.login_tenant);
            if (tenantInput != null) {
                // The tenant field is shown only when the theme keeps it; login reads it only
                // while it is visible.
                tenantInput.setVisibility(ThemeConfig.Backgrounds.isKeepTenantInput() ? View.VISIBLE : View.GONE);
            }
            // login can run only through this listener, so the inputs it reads are bound first.
            page.findViewById(R.id.login_button).setOnClickListener(this::login);
        }
        if (mode != LoginModes.MODE_ACCOUNT && page.findViewById(R.id.register_phone) != null) {
            smsPresenter = new CountryCodeSmsPresenter(host, page);
        }
    }

    void login(View view) {
        // The account is trimmed but the password is not, so spaces around a password count as
        // part of it.
        String account = accountInput.getText().trim();
        String password = passwordInput.getText().toString();
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
            ToastUtils.show(host.getActivity(), host.getActivity().getString(R.string.epassport_input_account));
            return;
        }
        // An absent or hidden tenant field sends an empty partKey; a visible one sends its trimmed
        // text.
        String partKey = tenantInput != null && tenantInput.getVisibility() == View.VISIBLE ? tenantInput.getText().toString().trim() : "";
        // The keep-password flag becomes 1 when the SDK shows that option and 0 otherwise.
        int remember = EPassportSDK.getInstance().isShowKeepPassword() ? 1 : 0;
        accountPresenter.execute(new AccountLoginInfo(account, password,
                AccountGlobal.INSTANCE.getAccountParams().getPartType(), partKey, remember));
    }

    @Override
    public void onDetach() {
        // This unsubscribes without destroying, so the presenter can still be used after the host
        // resumes.
        accountPresenter.unSubscribe();
        if (smsPresenter != null) {
            smsPresenter.detach();
        }
    }

    @Override
    public void onDestroy() {
        accountPresenter.onDestroy();
        if (smsPresenter != null) {
            smsPresenter.destroy();
        }
        // Dropping the host lets the activity be collected; after this the controller must not be
        // used.
        host = null;
    }
}
