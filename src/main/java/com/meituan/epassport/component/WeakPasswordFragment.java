/*
 * A dialog that asks for the current and a new password and submits them through a
 * PasswordChangePresenter. onCreate builds and injects the presenter, onCreateView binds the
 * inputs, and onViewCreated wires the close and complete actions. The presenter reports back
 * through onPostSuccess or onPostFailure, and handleChangeResult then decides whether to toast,
 * stay open, or dismiss and notify changeListener. Closing the dialog logs the account out before
 * dismissing. onPause cancels any pending request, and onDestroy detaches the presenter from the
 * fragment.
 */
package com.meituan.epassport.component;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.meituan.epassport.EPassportManager;
import com.meituan.epassport.EPassportSDK;
import com.meituan.epassport.EpassportException;
import com.meituan.epassport.R;
import com.meituan.epassport.constants.AccountGlobal;
import com.meituan.epassport.constants.AccountParams;
import com.meituan.epassport.core.basis.SimpleDialogFragment;
import com.meituan.epassport.core.utils.PasswordInputUtils;
import com.meituan.epassport.core.utils.ViewAliveChecker;
import com.meituan.epassport.core.view.InputValidator;
import com.meituan.epassport.core.view.business.SimpleActionBar;
import com.meituan.epassport.injector.InjectManager;
import com.meituan.epassport.network.model.BizApiResponse;
import com.meituan.epassport.network.model.ChangePasswordResult;
import com.meituan.epassport.utils.AccountStorage;
import com.meituan.epassport.utils.ToastUtils;

public class WeakPasswordFragment extends SimpleDialogFragment {

    private EditText oldPwdInput;
    private EditText newPwdInput;
    private Button completeButton;
    private SimpleActionBar actionBar;

    private PasswordChangePresenter presenter;

    @Override
    public void onPostSuccess(Object loadable) {
        // The presenter passes along the raw BizApiResponse it received. This cast only restores
        // the generic type and checks nothing at runtime.
        @SuppressWarnings("unchecked")
        BizApiResponse<ChangePasswordResult> result = (BizApiResponse<ChangePasswordResult>) loadable;
        handleChangeResult(result);
    }


    @Override
    public int mode() {
        return 0;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.presenter = new PasswordChangePresenter(this);
        // Injection has to happen here, before any click, because the presenter's request goes
        // through its injected networkApi.
        InjectManager.getInstance(getActivity().getApplicationContext()).inject(presenter);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        View root = inflater.inflate(R.layout.v2_fragment_weak_password, viewGroup, false);
        oldPwdInput = (EditText) root.findViewById(R.id.v2_origin_pwd);
        newPwdInput = (EditText) root.findViewById(R.id.v2_new_pwd);
        completeButton = (Button) root.findViewById(R.id.v2_complete_button);
        actionBar = (SimpleActionBar) root.findViewById(R.id.weak_action_bar);
        TextView title = (TextView) root.findViewById(R.id.weak_pw_hint);

        AccountParams accountParams = AccountGlobal.INSTANCE.getAccountParams();
        // When the global account params report mode 1, the new password input is capped at 16
        // characters. Any other mode leaves the length as the layout defines it.
        if (accountParams.getMode() == 1) {
            PasswordInputUtils.setMaxLength(newPwdInput,16);
        }

        title.setVisibility(View.VISIBLE);

        // The validator is bound to the weak_root group, not to the inflated root view.
        InputValidator.bind((ViewGroup) root.findViewById(R.id.weak_root));
        root.setFocusableInTouchMode(true);
        root.requestFocus();
        return root;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle bundle) {
        super.onViewCreated(view, bundle);
        bindActions();
    }

    private void bindActions() {
        actionBar.setLeftImage(WeakPasswordCloseClickAdapter.create(this));
        completeButton.setOnClickListener(WeakPasswordSubmitClickAdapter.create(this));
    }

    /**
     * The dialog is dismissed right after logout starts, without waiting for the callback. The
     * success toast uses the application context, so it can still appear after the dialog is gone.
     */
    void logoutAndDismiss(View view) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        EPassportSDK.getInstance().logout(getActivity(), new EPassportSDK.ILogoutCallback() {
            @Override
            public void onLogoutSuccess() {
                ToastUtils.show(EPassportManager.appContext, "该账号已强制登出");
            }

            @Override
            public void onLogoutFailure(String error) {
            }
        });

        if (ViewAliveChecker.isAlive(this)) {
            dismissAllowingStateLoss();
        }
    }

    /**
     * If either field is empty the click does nothing, and no feedback is shown.
     */
    void submitChange(View view) {
        String oldPwd = oldPwdInput.getText().toString();
        String newPwd = newPwdInput.getText().toString();

        if (!TextUtils.isEmpty(oldPwd) && !TextUtils.isEmpty(newPwd)) {
            presenter.changePassword(oldPwd, newPwd);
        }
    }

    /**
     * This only acts while the fragment is alive. When changeListener is set and the change fails,
     * the dialog stays open and shows a toast. When the change succeeds, it shows a toast, writes
     * status 0, passes the stored account to changeListener and dismisses. For example, a null
     * result with a listener set shows only the generic failure text and leaves the dialog open.
     */
    public void handleChangeResult(BizApiResponse<ChangePasswordResult> result) {
        if (ViewAliveChecker.isAlive(this)) {
            // Without a changeListener a failed result closes the dialog with the failure toast.
            if (changeListener == null && (result == null || !result.isSuccess())) {
                dismissAllowingStateLoss();
                ToastUtils.show(EPassportManager.appContext, getString(R.string.change_password_failed));
                return;
            }

            if (result == null || !result.isSuccess()) {
                // The failure case is split into two checks so that getErrorMsg is never called on
                // a null result.
                if (result != null) {
                    ToastUtils.show(EPassportManager.appContext, result.getErrorMsg(getString(R.string.change_password_failed)));
                }
                if (result == null) {
                    ToastUtils.show(EPassportManager.appContext, getString(R.string.change_password_failed));
                }
                return;
            }

            ToastUtils.show(EPassportManager.appContext, getString(R.string.password_changed));
            // The status is written before changeListener reads the stored account below.
            AccountStorage.setStatus(getContext(), 0);

            // only when success should we notify
            if (changeListener != null) {
                changeListener.onChanged(AccountStorage.getAccount(getContext()));
            }
            dismissAllowingStateLoss();
        }
    }



    @Override
    public void onPostFailure(EpassportException e) {
        if (ViewAliveChecker.isAlive(this)) {
            ToastUtils.show(EPassportManager.appContext, getString(R.string.network_unavailable_please_check));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // This cancels any pending change request, so a response that arrives after a pause is
        // dropped and the user has to submit again.
        presenter.unSubscribe();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This clears the presenter's view, so late callbacks find it dead and do nothing.
        presenter.onDestroy();
    }
}
