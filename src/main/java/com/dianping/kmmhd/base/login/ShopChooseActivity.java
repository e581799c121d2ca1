/*
 * Lets a logged-in user pick a shop from a three-column grid. initData wires the RecyclerView to
 * ShopAdapter and calls getShopList, which asks ShopListManager for the shops. Success fills the
 * adapter; failure shows a toast and the shop_load_fail panel, whose btn_load retries. Picking a
 * shop stores it in ShopInfoManager and routes to the main screen. Back or switch_shop_tv ask for
 * confirmation, then log out and return to KmmLoginActivity.
 */
package com.dianping.kmmhd.base.login;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dianping.kmmhd.base.KmmApplication;
import com.dianping.kmmhd.base.R;
import com.dianping.kmmhd.base.shop.ShopListCallback;
import com.dianping.kmmhd.base.shop.ShopListManager;
import com.dianping.kmmhd.base.ui.dialog.OneButtonDialog;
import com.dianping.kmmhd.base.ui.dialog.ToastUtils;
import com.dianping.kmmhd.base.ui.dialog.TwoButtonDialog;
import com.dianping.kmmhd.base.ui.mvp.BasePresenter;
import com.dianping.kmmhd.base.ui.mvp.KmmBaseActivity;
import com.dianping.kmmhd.base.ui.widget.WarpGridLayoutManager;
import com.dianping.kmmhd.base.util.MoneyUtils;

import java.util.List;

public class ShopChooseActivity extends KmmBaseActivity {


    private RecyclerView mRecyclerView;
    private WarpGridLayoutManager gridLayoutManager;
    private ShopAdapter mAdapter;
    private TextView switch_shop_tv;
    private LinearLayout shop_load_fail;
    private Button btn_load;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // As in KmmLoginActivity, window features and flags are set before super.onCreate, since
        // requestWindowFeature must come before any content view.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_shopchoose;
    }

    @Override
    protected void initView() {
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_list);
        switch_shop_tv = (TextView) findViewById(R.id.switch_shop_tv);
        switch_shop_tv.setVisibility(View.VISIBLE);
        shop_load_fail = (LinearLayout) findViewById(R.id.shop_load_fail);
        btn_load = (Button) findViewById(R.id.btn_load);
    }


    @Override
    protected void initData() {
        gridLayoutManager = new WarpGridLayoutManager(this, 3);
        gridLayoutManager.setScrollEnabled(false);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mAdapter = new ShopAdapter(this);
        mRecyclerView.setAdapter(mAdapter);
        getShopList();
        checkShop();

    }

    /**
     * Shows an alert_msg extra from the launching intent, if there is one.
     */
    private void checkShop() {
        String alert = getIntent().getStringExtra("alert_msg");
        if (!MoneyUtils.isEmpty(alert)) {
            loginlFail(alert);
        }
    }

    private void loginlFail(String message) {
        // Unlike KmmLoginActivity, each call builds a new dialog, so two failures produce two
        // dialogs; an empty message falls back to R.string.server_err.
        final OneButtonDialog dialog = new OneButtonDialog(this);
        dialog.setMessage(MoneyUtils.isEmpty(message) ? getResources().getString(R.string.server_err) : message);
        dialog.setOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }


    /**
     * Also called by the btn_load retry; the failure panel is hidden first so it does not stay on
     * screen while the new request is pending.
     */
    public void getShopList() {
        showLoadingDialog("", false);
        shop_load_fail.setVisibility(View.GONE);
        ShopListManager.getInstance().requestShopList(this, new ShopListCallback() {
            @Override
            public void onSuccess(List<ShopInfo> shopList) {
                hideLoadingDialog();
                shop_load_fail.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.VISIBLE);
                mAdapter.addShops(shopList);
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int errorCode, String message) {
                ToastUtils.show(KmmApplication.getAppContext(), message);
                // On failure the grid is hidden and only shop_load_fail stays, so btn_load is the
                // way to try again.
                shop_load_fail.setVisibility(View.VISIBLE);
                mRecyclerView.setVisibility(View.GONE);
                hideLoadingDialog();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // On OK the user is logged out through UserManager, KmmLoginActivity is started and this
        // screen finishes; cancel only closes the dialog.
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
                //退出登录
                UserManager.getInstance().logout();
                startActivity(new Intent(ShopChooseActivity.this, KmmLoginActivity.class));
                finish();
            }
        });
        confirmDialog.show();

    }

    @Override
    protected void setListener() {
        mAdapter.setOnShopClickListener(new ShopAdapter.OnShopClickListener() {
            @Override
            public void onShopClick(ShopInfo info) {
                // getShopId holds the response's tag field, as filled in by ShopListManager. Shops
                // tagged 1, which ShopListManager moves to the front, only show a toast and are
                // never opened.
                if (1 != info.getShopId()) {
                    ShopInfoManager.getInstance().setShopInfo(info);
                    // Opens the main screen through its ARouter path with slide animations, after
                    // the choice is stored in ShopInfoManager; finishing keeps Back from returning
                    // to this list.
                    ARouter.getInstance().build("/main/MainActivity").withTransition(R.anim.right_in, R.anim.left_out).navigation();
                    finish();
                } else {
                    ToastUtils.show(ShopChooseActivity.this,"超级门店暂不可用");
                }
            }
        });

        switch_shop_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The switch-shop button reuses the Back flow, so switching shops means logging
                // out and signing in again.
                onBackPressed();
            }
        });
        btn_load.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getShopList();
            }
        });
    }
}
