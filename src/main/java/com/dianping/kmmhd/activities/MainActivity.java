/*
 * Main screen with four bottom tabs: price list, setting, cash and order management. Each tab's
 * fragment is created lazily through an ARouter route and cached in a field. Every tab switch runs
 * setCurrentTab, which clears all tab highlights, hides every fragment created so far, then adds
 * or shows the chosen one in a single transaction. onCreate must set up the views before initData,
 * because the first tab switch uses both the tab layouts and the fragment manager.
 */
package com.dianping.kmmhd.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.dianping.app.AppConfig;
import com.dianping.kmmhd.R;
import com.dianping.kmmhd.base.constant.AppConstants;
import com.dianping.kmmhd.base.login.KmmLoginActivity;
import com.dianping.kmmhd.base.ui.activity.KmmBaseActivity;
import com.dianping.kmmhd.base.util.AppRouter;
import com.dianping.kmmhd.base.util.MonitorProvider;
import com.dianping.kmmhd.base.util.StatusBarUtils;
import com.dianping.kmmhd.cash.fragment.CashMainFragment;
import com.dianping.kmmhd.order.fragment.OrderManagementFragment;
import com.dianping.kmmhd.pricelist.fragment.PriceListMainFragment;

/**
 * 主界面
 * 
 */

@Route(path = "/main/MainActivity")
public class MainActivity extends KmmBaseActivity implements View.OnClickListener {

    /**
     * Tab ids used only by setCurrentTab's switch; their numeric values carry no order.
     */
    private static final int TAB_PRICE_LIST = 1;
    private static final int TAB_SETTING = 0;
    private static final int TAB_CASH = 2;
    private static final int TAB_ORDERMANAGEMENT = 3;
    private LinearLayout mPriceListTabLayout;
    private LinearLayout mCashTabLayout;
    private LinearLayout mOrderManagementTabLayout;
    private LinearLayout mSettingTabLayout;
    private ImageView logoView;
    private FragmentManager fragmentManager;
    private PriceListMainFragment mPriceListFragment;
    private Fragment mSettingFragment;
    private CashMainFragment mCashFragment;
    private OrderManagementFragment mOrderManagementFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideTitleBar();
        StatusBarUtils.setStatusBarColor(this, getResources().getColor(R.color.main_theme_color_3F3B54));

        // initLayout also starts the "mainactivity" monitor event, which is sent later from
        // onClickPriceList.
        setContentView(initLayout());
        initView();
        initData();
        setListener();
    }

    /**
     * 不使用标题栏阴影
     *
     * @return
     */
    @Override
    protected boolean needTitleBarShadow() {
        return false;
    }

    /**
     * 有意不保存实例状态
     *
     * @param outState
     */
    @Override
    @SuppressLint("MissingSuperCall")
    protected void onSaveInstanceState(Bundle outState) {

    }

    private int initLayout() {
        MonitorProvider.getMonitor().startEvent("mainactivity");
        return R.layout.main_activity_layout;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Uri uri = intent.getData();
        // Only a "tab=cash" query parameter switches tabs; a missing URI, missing parameter or
        // other value leaves the current tab as it is.
        if (uri != null) {
            String tabTag = uri.getQueryParameter("tab");
            if (TextUtils.equals(tabTag, "cash")) {
                setCurrentTab(TAB_CASH);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Maps each tab layout's id to its tab; clicks from other ids are ignored.
        switch (v.getId()) {
        case R.id.layout_tab_cash:
            setCurrentTab(TAB_CASH);
            break;
        case R.id.layout_price_list:
            setCurrentTab(TAB_PRICE_LIST);
            break;
        case R.id.layout_ordermanagement:
            setCurrentTab(TAB_ORDERMANAGEMENT);
            break;
        case R.id.mine_setting_ll:
            setCurrentTab(TAB_SETTING);
            break;
        default:
            break;
        }
    }

    private void initView() {
        logoView = (ImageView) findViewById(R.id.img_loge);
        mPriceListTabLayout = (LinearLayout) findViewById(R.id.layout_price_list);
        mSettingTabLayout = (LinearLayout) findViewById(R.id.mine_setting_ll);
        mCashTabLayout = (LinearLayout) findViewById(R.id.layout_tab_cash);
        mOrderManagementTabLayout = (LinearLayout) findViewById(R.id.layout_ordermanagement);
        mPriceListTabLayout.setOnClickListener(this);
        mSettingTabLayout.setOnClickListener(this);
        mCashTabLayout.setOnClickListener(this);
        mOrderManagementTabLayout.setOnClickListener(this);
    }

    private void setListener() {
        // The logo opens the debug page only in a debug config or when KmmLoginActivity.canDebug
        // is set; otherwise it has no click listener.
        if (AppConfig.isDebug() || KmmLoginActivity.canDebug) {
            logoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppRouter.openDebugPage(MainActivity.this);
                }
            });
        }
    }

    private void initData() {
        // The fragment manager must be set before the first setCurrentTab, which uses it to begin
        // a transaction; cash is the initial tab.
        fragmentManager = getSupportFragmentManager();
        setCurrentTab(TAB_CASH);
    }

    private void setCurrentTab(int tab) {
        Log.d("getPageMargin", "setCurrentTab");
        // Clearing every highlight and hiding every existing fragment first leaves exactly the
        // chosen tab highlighted and its fragment visible after the commit.
        resetBtn();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        hideFragments(transaction);
        switch (tab) {
        case TAB_PRICE_LIST:
            onClickPriceList(transaction);
            break;
        case TAB_SETTING:
            onClickSetting(transaction);
            break;
        case TAB_CASH:
            onClickCash(transaction);
            break;
        case TAB_ORDERMANAGEMENT:
            onClickOrderManagement(transaction);
            break;
        // An unknown tab leaves every fragment hidden and no tab highlighted.
        default:
            break;
        }
        transaction.commit();

    }

    /**
     * 点击进入价格表界面
     */
    private void onClickPriceList(FragmentTransaction transaction) {
        mPriceListTabLayout.setSelected(true);
        if (null == mPriceListFragment) {
            // The navigation result is cast to the expected class, so the route must resolve to a
            // PriceListMainFragment. The fragment is added once and only shown on later
            // selections, which keeps its state across tab switches.
            mPriceListFragment = (PriceListMainFragment)ARouter.getInstance().build("/price/PriceListFragment").navigation();
            setPriceListFragment();
            transaction.add(R.id.id_content, mPriceListFragment);
        } else {
            transaction.show(mPriceListFragment);
        }
        // Sent on every selection of the price-list tab, not only the first.
        MonitorProvider.getMonitor().sendEvent("mainactivity");
    }

    private void setPriceListFragment() {

    }

    /**
     * 点击进入设置界面
     */
    private void onClickSetting(FragmentTransaction transaction) {
        mSettingTabLayout.setSelected(true);
        if (null == mSettingFragment) {
            // Kept as a plain Fragment, so the route may return any Fragment subclass.
            mSettingFragment = (Fragment)ARouter.getInstance().build("/price/MineFragment").navigation();
            transaction.add(R.id.id_content, mSettingFragment);
        } else {
            transaction.show(mSettingFragment);
        }
    }

    /**
     * 点击收银
     */
    private void onClickCash(FragmentTransaction transaction) {
        mCashTabLayout.setSelected(true);
        if (null == mCashFragment) {
            mCashFragment = (CashMainFragment)ARouter.getInstance().build("/cash/CashMainFragment").navigation();
            // Arguments are set before the fragment is added, so they are in place when the
            // fragment is created.
            setCashFragment();
            transaction.add(R.id.id_content, mCashFragment);
        } else {
            transaction.show(mCashFragment);
        }

    }

    private void setCashFragment() {
        Bundle bundle = new Bundle();
        // The inner margin's left edge is the dp_52 dimension in pixels and the outer margin's
        // left edge is DEFAULT_ITEM_SIZE_PX. All other edges are 0.
        bundle.putParcelable("pagecontainerinnermargin", new Rect(getResources().getDimensionPixelSize(R.dimen.dp_52), 0, 0, 0));
        bundle.putParcelable("pagecontaineroutermargin", new Rect(AppConstants.DEFAULT_ITEM_SIZE_PX, 0, 0, 0));
        bundle.putBoolean("needstableid", true);
        bundle.putBoolean("dragrefresh", true);
        mCashFragment.setArguments(bundle);
    }

    private void onClickOrderManagement(FragmentTransaction transaction) {
        mOrderManagementTabLayout.setSelected(true);
        if (null == mOrderManagementFragment) {
            mOrderManagementFragment = (OrderManagementFragment)ARouter.getInstance().build("/ordermanagement/OrderManagementFragment").navigation();
            setOrderManagementFragment();
            transaction.add(R.id.id_content, mOrderManagementFragment);
        } else {
            transaction.show(mOrderManagementFragment);
        }

    }

    private void setOrderManagementFragment() {
        Bundle bundle = new Bundle();
        // Same keys as the cash fragment's arguments, but with no inner margin.
        bundle.putParcelable("pagecontaineroutermargin", new Rect(AppConstants.DEFAULT_ITEM_SIZE_PX, 0, 0, 0));
        bundle.putBoolean("needstableid", true);
        bundle.putBoolean("dragrefresh", true);
        mOrderManagementFragment.setArguments(bundle);
    }

    /**
     * 清空Tab底部导航栏的状态
     */
    private void resetBtn() {

        mSettingTabLayout.setSelected(false);
        mPriceListTabLayout.setSelected(false);
        mCashTabLayout.setSelected(false);
        mOrderManagementTabLayout.setSelected(false);
    }

    /**
     * 隐藏Fragment
     */
    private void hideFragments(FragmentTransaction transaction) {
        // Only fragments that have already been created are hidden; a tab not yet visited has no
        // fragment to hide.
        if (null != mPriceListFragment) {
            transaction.hide(mPriceListFragment);
        }
        if (null != mSettingFragment) {
            transaction.hide(mSettingFragment);
        }
        if (null != mCashFragment) {
            transaction.hide(mCashFragment);
        }
        if (null != mOrderManagementFragment) {
            transaction.hide(mOrderManagementFragment);
        }

    }
}
