/*
 * Shows an account and password form and hands its input to a presenter, which answers through the
 * View2 callbacks here. A tap on the button builds the login info and calls the presenter. The
 * presenter then drives the progress dialog, error dialogs and the weak-password and SMS prompts.
 * Success stores the user and passes it to the plugin login handler, while failure goes to the
 * same handler as an exception. The presenter must be set before onCreate, because it is injected
 * there and is used on every tap and in onDestroy.
 */
package com.meituan.epassport.modules.login.view;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.meituan.epassport.EpassportException;
import com.meituan.epassport.R;
import com.meituan.epassport.component.SMSVerificationFragment;
import com.meituan.epassport.component.WeakPasswordFragment;
import com.meituan.epassport.constants.AccountGlobal;
import com.meituan.epassport.core.basis.SimpleDialogFragment;
import com.meituan.epassport.core.error.DialogHelper;
import com.meituan.epassport.injector.InjectManager;
import com.meituan.epassport.modules.login.AccountLoginContract;
import com.meituan.epassport.modules.login.model.AccountLoginInfo;
import com.meituan.epassport.modules.login.model.AccountLoginViewState;
import com.meituan.epassport.modules.login.model.User;
import com.meituan.epassport.network.errorhanding.ErrorDialogConfig;
import com.meituan.epassport.plugin.PluginRegistry;
import com.meituan.epassport.utils.AccountStorage;
import com.meituan.epassport.utils.ToastUtils;

/**
 * Account and password form; its presenter decides what a login does (sign in, or add an
 * account).
 */
public class AccountLoginFragment extends Fragment implements AccountLoginContract.View2 {
    /**
     * These argument keys are shared by newInstance and onCreateView; an empty value for the text
     * or the hint leaves the layout's own text.
     */
    private static final String KEY_BUTTON_TEXT = "button_text";
    private static final String KEY_ACCOUNT_HINT = "account_hint";
    private static final String KEY_MODE = "mode";

    private AccountLoginContract.Presenter presenter;
    private AccountLoginViewState viewState;
    private EditText accountInput;
    private EditText passwordInput;
    private EditText tenantInput;
    private ProgressDialog progressDialog;
    /**
     * Mirrors whether the progress dialog was last asked to show, so the presenter can read it
     * through isLoginPending.
     */
    private boolean loginPending;
    /**
     * Kept only for the presenter through getBehavior and setBehavior; this class does not act on
     * it otherwise.
     */
    private int behavior;

    /**
     * The fragment must be created here, because onCreateView reads the arguments bundle without a
     * null check.
     */
    public static AccountLoginFragment newInstance(String buttonText, String accountHint, int mode) {
        AccountLoginFragment fragment = new AccountLoginFragment();
        Bundle args = new Bundle();
        args.putString(KEY_BUTTON_TEXT, buttonText);
        args.putString(KEY_ACCOUNT_HINT, accountHint);
        args.putInt(KEY_MODE, mode);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Returns this so the call can be chained after newInstance. It must run before the view is
     * created, because the tenant field's visibility is decided only once, in onCreateView.
     */
    public AccountLoginFragment setViewState(AccountLoginViewState viewState) {
        this.viewState = viewState;
        return this;
    }

    public void setPresenter(AccountLoginContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        InjectManager.getInstance(getActivity().getApplicationContext()).inject(presenter);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.epassport_account_login, container, false);
        accountInput = root.findViewById(R.id.account_login_account);
        passwordInput = root.findViewById(R.id.account_login_password);
        tenantInput = root.findViewById(R.id.account_login_tenant);
        Button button = root.findViewById(R.id.account_login_button);
        Bundle args = getArguments();
        if (!TextUtils.isEmpty(args.getString(KEY_BUTTON_TEXT))) {
            button.setText(args.getString(KEY_BUTTON_TEXT));
        }
        if (!TextUtils.isEmpty(args.getString(KEY_ACCOUNT_HINT))) {
            accountInput.setHint(args.getString(KEY_ACCOUNT_HINT));
        }
        // With no view state, or one that does not keep the tenant input, the field is set to GONE
        // and takes no space in the layout.
        tenantInput.setVisibility(viewState != null && viewState.isKeepTenantInput() ? View.VISIBLE : View.GONE);
        button.setOnClickListener(v -> login());
        return root;
    }

    /**
     * Checks only for emptiness. The account is trimmed, so spaces alone count as empty, while the
     * password is taken untrimmed and any spaces in it are sent. The tenant field is read even
     * when hidden, and the part type comes from the global account parameters.
     */
    private void login() {
        String account = accountInput.getText().toString().trim();
        String password = passwordInput.getText().toString();
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
            showToast(R.string.epassport_input_account);
            return;
        }
        presenter.login(new AccountLoginInfo(account, password, AccountGlobal.INSTANCE.getAccountParams().getPartType(),
                tenantInput.getText().toString().trim(), 0));
    }

    @Override
    public boolean isLoginPending() {
        return loginPending;
    }

    @Override
    public void showProgress(boolean show) {
        loginPending = show;
        // The dialog is built once and reused for later requests. It cannot be cancelled, so it
        // stays up until showProgress(false) or onDestroy dismisses it.
        if (show) {
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(getActivity());
                progressDialog.setCancelable(false);
            }
            progressDialog.show();
        } else if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void showToast(int messageId) {
        ToastUtils.show(getActivity(), getString(messageId));
    }

    @Override
    public void showWeakPasswordPrompt(int behavior) {
        // The dialog's listener passes an updated user to onUserUpdated; if the dialog cannot be
        // shown, the exception's message becomes a toast.
        try {
            DialogHelper.showDialog(getFragmentManager(), WeakPasswordFragment.class,
                    (SimpleDialogFragment.Listener<User>) this::onUserUpdated, null);
        } catch (EpassportException e) {
            ToastUtils.show(getActivity(), e.getPrintMessage());
        }
    }

    @Override
    public void restoreLoginInfo(AccountLoginInfo loginInfo) {
        // Only the account name is restored; the password and tenant fields keep whatever they
        // hold.
        accountInput.setText(loginInfo.getLogin());
    }

    /**
     * The account is signed in: it is kept and the app's login handler takes over.
     */
    @Override
    public void onLoginSuccess(User user) {
        // The user is saved to storage before the handler is told about the login.
        AccountStorage.saveUser(getActivity(), user);
        PluginRegistry.getInstance().getLoginHandler().onLoginSuccess(getActivity(), user);
    }

    @Override
    public void showErrorDialog(ErrorDialogConfig dialogConfig) {
        new AlertDialog.Builder(getActivity())
                .setMessage(dialogConfig.getMessage())
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    @Override
    public void showCaptcha(String tip, String scene, String siteId, String bizId) {
        ToastUtils.show(getActivity(), tip);
    }

    /**
     * Server code 2002: the account's phone gets a code in the SMS dialog.
     */
    @Override
    public void showSmsVerification(String account, String password, String mobile, String partKey, String bgSource, String partType) {
        // The login details go to the SMS dialog as string arguments; partType arrives here as a
        // string and is passed on unchanged.
        Bundle bundle = new Bundle();
        bundle.putString("login", account);
        bundle.putString("password", password);
        bundle.putString("maskmobile", mobile);
        bundle.putString("partKey", partKey);
        bundle.putString("partType", partType);
        bundle.putString("mBgSource", bgSource);
        try {
            DialogHelper.showDialog(getFragmentManager(), SMSVerificationFragment.class, null, bundle);
        } catch (EpassportException e) {
            ToastUtils.show(getActivity(), e.getPrintMessage());
        }
    }

    @Override
    public void onLoginFailed(Throwable error) {
        // Every failure is wrapped in an EpassportException and left to the plugin login handler
        // to present.
        PluginRegistry.getInstance().getLoginHandler().onError(getActivity(), new EpassportException(error));
    }

    @Override
    public int getBehavior() {
        return behavior;
    }

    @Override
    public void setBehavior(int behavior) {
        this.behavior = behavior;
    }

    @Override
    public void onUserUpdated(User user) {
        // After the weak-password dialog, only the login name is copied back into the account
        // field.
        accountInput.setText(user.getLogin());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter is unsubscribed, and a progress dialog still showing is dismissed, because
        // no later showProgress(false) can reach this fragment.
        presenter.unsubscribe();
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }
}
