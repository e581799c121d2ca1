/*
 * Login screen that hosts a LoginController in its layout and links to sign-up and to account and
 * password recovery through the SDK. The controller adds its pager through addControllerView. It
 * reports results to onPostSuccess, which saves the user and passes it to the plugin login
 * handler, or to onPostFailure. Pause and destroy are forwarded to the controller, so its requests
 * stop with the screen.
 */
package com.meituan.epassport.component;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;

import com.meituan.epassport.EPassportSDK;
import com.meituan.epassport.EpassportException;
import com.meituan.epassport.R;
import com.meituan.epassport.base.BaseActivity;
import com.meituan.epassport.core.basis.LoadingView2;
import com.meituan.epassport.core.controller.LoginController;
import com.meituan.epassport.core.controller.extra.LoginModeConfig;
import com.meituan.epassport.modules.login.model.User;
import com.meituan.epassport.network.model.BizApiResponse;
import com.meituan.epassport.plugin.PluginRegistry;
import com.meituan.epassport.utils.AccountStorage;
import com.meituan.epassport.utils.ToastUtils;


/**
 * The SDK's own login screen: the login controller's page with links to sign up and to recover
 * an account or password. A signed-in account goes to the app's login handler.
 */
public abstract class AbsPrettyLoginActivity extends BaseActivity implements LoadingView2<BizApiResponse<User>> {
    protected LoginController loginController;
    private ViewGroup loginParent;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.epassport_activity_login);
        // This must be set before the controller is built, because the LoginController constructor
        // calls addControllerView, which adds into loginParent.
        loginParent = findViewById(R.id.epassport_login_parent);
        // mode() is read once here, so a later change to LoginModeConfig does not affect an open
        // screen.
        loginController = new LoginController(this, loginParent, mode());
        initViewAction();
    }

    /**
     * Subclasses extend this and must call super to keep these four links; V2LoginActivity adds
     * the tenant link this way.
     */
    protected void initViewAction() {
        findViewById(R.id.epassport_login_back).setOnClickListener(PrettyLoginClickAdapter.create(this));
        findViewById(R.id.epassport_sign_up).setOnClickListener(PrettyLoginSecondClickAdapter.create(this));
        findViewById(R.id.epassport_forget_password).setOnClickListener(PrettyLoginThirdClickAdapter.create(this));
        findViewById(R.id.epassport_forget_account).setOnClickListener(PrettyLoginFourthClickAdapter.create(this));
    }

    void onBackClick(View view) {
        finish();
    }

    void onSignUpClick(View view) {
        EPassportSDK.getInstance().signUp(this);
    }

    void onForgetPasswordClick(View view) {
        EPassportSDK.getInstance().forgetAccAndPwd(this);
    }

    void onForgetAccountClick(View view) {
        EPassportSDK.getInstance().forgetAccount(this);
    }

    @Override
    public void addControllerView(View view) {
        // The pager goes at index 1, directly after the first child of the layout's login parent.
        loginParent.addView(view, 1);
    }

    @Override
    public FragmentActivity getActivity() {
        return this;
    }

    @Override
    public void onPostSuccess(BizApiResponse<User> data) {
        // The user is saved to AccountStorage before the handler runs, so the handler can already
        // read the stored account.
        User user = data.getData();
        AccountStorage.saveUser(this, user);
        PluginRegistry.getInstance().getLoginHandler().onLoginSuccess(this, user);
    }

    @Override
    public void onPostFailure(EpassportException e) {
        // The toast appears only when the exception asks for it, but the login handler is told
        // about every failure.
        if (e.isShow()) {
            ToastUtils.show(this, e.getShowMessage());
        }
        PluginRegistry.getInstance().getLoginHandler().onError(this, e);
    }

    @Override
    public FragmentManager getOwnerFragmentManager() {
        return getSupportFragmentManager();
    }

    @Override
    public int mode() {
        return LoginModeConfig.getMode();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Each pause unsubscribes the account presenter and detaches the SMS presenter, so results
        // do not arrive while the screen is paused.
        loginController.onDetach();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After this the controller drops its host, so it must not be used again.
        loginController.onDestroy();
    }
}
