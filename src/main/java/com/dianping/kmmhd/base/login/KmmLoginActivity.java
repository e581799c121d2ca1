/*
 * Runs a landscape, full-screen login in two stages. LoginViewController handles the account step
 * with this activity as its LoadingView2. A user reported through onPostSuccess is saved to
 * AccountStorage, and loginKmm then posts to the app's own login path. Code 200 there saves the
 * returned data in UserManager, opens ShopChooseActivity and finishes. Shown failures from either
 * step, and any alert_msg extra, go to one shared OneButtonDialog, and six taps on card_img open
 * the debug page.
 */
package com.dianping.kmmhd.base.login;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.CardView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.dianping.archive.DPObject;
import com.dianping.dataservice.DataRequest;
import com.dianping.dataservice.DataResponse;
import com.dianping.kmmhd.base.R;
import com.dianping.kmmhd.base.network.RequestManager;
import com.dianping.kmmhd.base.network.ResponseCallback;
import com.dianping.kmmhd.base.ui.dialog.OneButtonDialog;
import com.dianping.kmmhd.base.ui.dialog.TwoButtonDialog;
import com.dianping.kmmhd.base.ui.mvp.BasePresenter;
import com.dianping.kmmhd.base.ui.mvp.KmmBaseActivity;
import com.dianping.kmmhd.base.util.AppRouter;
import com.dianping.kmmhd.base.util.KeyboardUtil;
import com.dianping.kmmhd.base.util.MoneyUtils;
import com.dianping.kmmhd.base.util.ViewAnimator;
import com.meituan.epassport.EpassportException;
import com.meituan.epassport.core.basis.LoadingView2;
import com.meituan.epassport.core.controller.extra.LoginModeConfig;
import com.meituan.epassport.modules.login.model.User;
import com.meituan.epassport.network.model.BizApiResponse;
import com.meituan.epassport.utils.AccountStorage;

import java.util.HashMap;
import java.util.Map;

public class KmmLoginActivity extends KmmBaseActivity implements LoadingView2<BizApiResponse<User>> {

    private ViewGroup parent;
    private LoginViewController mLoginViewController;
    OneButtonDialog dialog = null;
    /**
     * Static and only ever set to true in this file, after the sixth tap on card_img, so it keeps
     * that value while the class stays loaded.
     */
    public static boolean canDebug = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must be called before any content view is set, so the title
        // removal, landscape lock and full-screen flags all come ahead of super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_login;
    }

    private CardView login_view;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Handles an alert sent to an instance that is already running; setIntent is not called,
        // so getIntent keeps returning the first intent.
        String alert = intent.getStringExtra("alert_msg");
        if (!MoneyUtils.isEmpty(alert)) {
            loginlFail(alert);
        }
    }

    @Override
    protected void initView() {

        login_view = (CardView) findViewById(R.id.login_view);
        parent = (ViewGroup) findViewById(R.id.login_parent);
        String alert = getIntent().getStringExtra("alert_msg");
        if (!MoneyUtils.isEmpty(alert)) {
            loginlFail(alert);
        }
        findViewById(R.id.card_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are counted with no time limit, and the count restarts after each sixth
                // tap, so twelve taps open the debug page twice.
                mClickCount++;
                if (mClickCount == 6) {
                    // 连续点击6次打开调试页面
                    mClickCount = 0;
                    canDebug = true; // 可以调试
                    AppRouter.openDebugPage(KmmLoginActivity.this);
                }
            }
        });
    }

    @Override
    protected void initData() {
        // parent must already have been found in initView, because the controller takes it as the
        // container for its views.
        mLoginViewController = new LoginViewController(this, parent, mode());
    }

    /**
     * 将view添加到parent中索引为1的位置
     *
     * @param v 要添加的view
     */
    @Override
    public void addControllerView(View v) {
        // parent must already hold at least one child, otherwise ViewGroup.addView throws for
        // index 1.
        parent.addView(v, 1);
    }

    @Override
    public FragmentActivity getActivity() {
        return this;
    }

    @Override
    public void showLoading() {
        showLoadingDialog("", false);
    }

    @Override
    public void dismissLoading() {
        hideLoadingDialog();
    }

    @Override
    public void onPostSuccess(BizApiResponse<User> data) {
        // A null response, or one without a user, is ignored; only a present user is stored and
        // followed by loginKmm.
        if (data != null && data.getData() != null) {
            //第三方登陆成功
            AccountStorage.saveUser(getApplicationContext(), data.getData());
            loginKmm();
        }
    }

    @Override
    public void onPostFailure(EpassportException e) {
        // Exceptions whose isShow() is false produce no dialog and no other reaction here.
        if (e.isShow()) {
            String message = e.getShowMessage();
            loginlFail(message);
        }
    }


    private void loginKmm() {
        Map<String, String> map = new HashMap<>();
        String url = "rest/saas/hd/useraccount/login";
        RequestManager.getInstance().requestWithParams(this, url, map, new ResponseCallback() {
            @Override
            public void onSuccess(DataRequest dataRequest, DataResponse dataResponse) {
                hideLoadingDialog();
                DPObject response = (DPObject) dataResponse.result();
                // Only code 200 counts as success; any other code, say 401, shows the response's
                // msg through loginlFail and leaves the user on this screen.
                int code = response.getInt("code");
                String message = response.getString("msg");
                if (code == 200) {
                    DPObject data = response.getObject("data");
                    UserManager.getInstance().saveFromDPObject(data);
                    gotoShopChoose();
                    // Finishing after starting ShopChooseActivity removes the login screen, so
                    // Back from the shop list does not return here.
                    finish();
                } else {
                    loginlFail(message);
                }
            }

            @Override
            public void onError(int errorCode, String message) {
                hideLoadingDialog();
                loginlFail(message);
            }
        });
    }

    /**
     * An empty message, as judged by MoneyUtils.isEmpty, falls back to R.string.server_err; while
     * the dialog is visible show() is skipped, so a second failure only replaces its text.
     */
    private void loginlFail(String message) {
        if (dialog == null) {
            dialog = new OneButtonDialog(this);
        }
        dialog.setMessage(MoneyUtils.isEmpty(message) ? getResources().getString(R.string.server_err) : message);
        dialog.setOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }


    private void gotoShopChoose() {
        Intent intent = new Intent(this, ShopChooseActivity.class);
        // FLAG_ACTIVITY_CLEAR_TOP clears any activities above an existing ShopChooseActivity in
        // the task.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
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
        mLoginViewController.onDetach();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Any exception from the controller's onDestroy is ignored, so onDestroy still finishes.
        try {
            mLoginViewController.onDestroy();
        } catch (Exception e) {
        }
    }

    @Override
    public void onBackPressed() {
        // Back never leaves at once: the confirmation dialog finishes the activity on OK, and
        // cancel only dismisses it.
        final TwoButtonDialog confirmDialog = new TwoButtonDialog(this);
        confirmDialog.setMessage(R.string.logout_confirm);
        confirmDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
            }
        });
        confirmDialog.setOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
                finish();
            }
        });
        confirmDialog.show();
    }

    @Override
    protected void setListener() {
        KeyboardUtil.addKeyboardListener(this, new KeyboardUtil.KeyboardVisibilityListener() {
            @Override
            public void onVisibilityChanged(boolean isKeyboardVisible) {
                // y is how far the card must rise to sit 30 px below its parent's top. With
                // getTop() at 200 the card slides up 170 px over 300 ms. getTop ignores
                // translation, so y is the same when the keyboard hides.
                int y = login_view.getTop() - 30;
                int h = login_view.getHeight();
                if (isKeyboardVisible) {
                    //不遮挡
                    ViewAnimator.animateTranslationY(login_view, 300L, 0, -y);
                } else {
                    ViewAnimator.animateTranslationY(login_view, 300L, -y, 0);
                }
            }
        });
        // A new click listener replaces the earlier one, so if this runs after initView in a debug
        // build, one tap opens the debug page and canDebug is left unchanged.
        if (com.dianping.app.AppConfig.isDebug()) {
            findViewById(R.id.card_img).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppRouter.openDebugPage(KmmLoginActivity.this);
                }
            });
        }

    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    private int mClickCount;
}
