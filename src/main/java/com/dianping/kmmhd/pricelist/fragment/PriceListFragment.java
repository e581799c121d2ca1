/*
 * Hosts the price list screen as three tabs: two ProductFragment pages given "type" 1 and 2, and a
 * CardFragment page. initView binds the tab strip and pager and starts a permission check that
 * sends the user to the login screen when permission "2001" is missing. initData then fills the
 * page and title lists, attaches the adapter and checks for an app update. An update, fresh or
 * cached, is shown only when its versionCode is above the installed one.
 */
package com.dianping.kmmhd.pricelist.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.dianping.app.AppConfig;
import com.dianping.archive.DPObject;
import com.dianping.kmmhd.base.KmmApplication;
import com.dianping.kmmhd.base.login.KmmLoginActivity;
import com.dianping.kmmhd.base.permission.PermissionListener;
import com.dianping.kmmhd.base.permission.PermissionManager;
import com.dianping.kmmhd.base.ui.dialog.ToastUtils;
import com.dianping.kmmhd.base.ui.mvp.BasePresenter;
import com.dianping.kmmhd.base.ui.mvp.KmmBaseFragment;
import com.dianping.kmmhd.base.update.UpdateCallback;
import com.dianping.kmmhd.base.update.UpdateChecker;
import com.dianping.kmmhd.base.util.KmmUtils;
import com.dianping.kmmhd.base.util.SharedPrefsUtil;
import com.dianping.kmmhd.pricelist.R;
import com.dianping.update.UpdateDialogManager;
import com.dianping.update.UpdateManager;
import com.dianping.update.model.UpdateInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 价目表 Fragment
 */
public class PriceListFragment extends KmmBaseFragment {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private TabPagerAdapter pagerAdapter;
    /**
     * The adapter reads both lists by position, so they must be filled in the same order before
     * setAdapter and stay the same length.
     */
    private final List<Fragment> fragments = new ArrayList<>();
    private final List<String> pageTitles = new ArrayList<>();

    @Override
    protected void initView(View view) {
        tabLayout = (TabLayout) view.findViewById(R.id.tab_layout);
        viewPager = (ViewPager) view.findViewById(R.id.personal_group_viewpager);

        // Results arrive through the listener; on failure only a toast is shown and the page
        // stays.
        checkLogin();
    }

    private void checkLogin() {
        PermissionManager.getInstance().requestMainPermissions(getActivity(), new PermissionListener() {
            @Override
            public void onSuccess(DPObject response) {
                // Without permission "2001" the login activity is started and this one is
                // finished.
                if (!KmmUtils.checkPermission("2001")) {
                    startActivity(new Intent(getActivity(), KmmLoginActivity.class));
                    getActivity().finish();
                }
            }

            @Override
            public void onFailure(int errCode, String error) {
                ToastUtils.show(getActivity(), error);
            }
        });
    }

    @Override
    protected void initData() {
        // Uses tabLayout and viewPager, which are assigned in initView, so initView has to have
        // run first.
        Bundle productArgs = new Bundle();
        productArgs.putInt("type", 1);
        ProductFragment productFragment = new ProductFragment();
        productFragment.setArguments(productArgs);

        Bundle goodArgs = new Bundle();
        goodArgs.putInt("type", 2);
        ProductFragment goodFragment = new ProductFragment();
        goodFragment.setArguments(goodArgs);

        fragments.add(productFragment);
        fragments.add(goodFragment);
        fragments.add(new CardFragment());

        pageTitles.add("项目");
        pageTitles.add("商品");
        pageTitles.add("卡项");
        pagerAdapter = new TabPagerAdapter(getChildFragmentManager());

        viewPager.setAdapter(pagerAdapter);
        // All pages stay in memory, so each keeps its state across tab switches.
        viewPager.setOffscreenPageLimit(pagerAdapter.getCount());
        tabLayout.setupWithViewPager(viewPager);

        KmmUtils.setTabPadding(getActivity(), tabLayout, 30, 30);

        checkUpdate();
    }

    @Override
    protected void initListeners() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.pricelist_main_fragment;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    private void checkUpdate() {
        UpdateChecker checker = new UpdateChecker();
        checker.checkUpdate(getActivity(), new UpdateCallback() {

            @Override
            public void onSuccess(UpdateInfo info) {
                // A null result, or one whose versionCode is not above the installed one, shows
                // nothing.
                if (info != null && info.versionCode > AppConfig.getVersionCode()) {
                    handleUpdate(info);
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                // 检查本地是否有缓存的更新信息
                UpdateInfo info = UpdateChecker.getCachedUpdate();
                // Cached info is shown only when its versionCode is newer than the installed one.
                if (info != null && info.versionCode > AppConfig.getVersionCode()) {
                    handleUpdate(info);
                }
            }
        });
    }

    /**
     * Saves the installed version code and the update info into UpdateManager before showing the
     * dialog, then stores the time of showing under LAST_SHOW_UPDATE_TIME_KEY.
     */
    private void handleUpdate(UpdateInfo info) {
        // 记录当前版本号
        UpdateManager.getInstance(KmmApplication.getAppContext()).setCurrentVersionCode(AppConfig.getVersionCode());
        UpdateManager.getInstance(KmmApplication.getInstance()).setUpdateInfo(info);
        UpdateDialogManager.showUpdate(activity, true);
        SharedPrefsUtil.putLong(KmmApplication.getAppContext(), SharedPrefsUtil.LAST_SHOW_UPDATE_TIME_KEY, System.currentTimeMillis());
    }

    /**
     * Serves pages and titles from the outer lists, so getCount follows fragments.size().
     */
    private class TabPagerAdapter extends FragmentPagerAdapter {

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return pageTitles.get(position);
        }
    }
}
