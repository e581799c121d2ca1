/*
 * Builds the "mine" settings screen. It lists the shops from ShopInfoManager, minus any shop with
 * id 1, so the user can switch the current shop. It also shows and clears the cache size through a
 * CacheController, checks for app updates, and offers logout. CacheController reports back through
 * the PriceListStatusView callbacks showCacheSize and hideLoading. initListeners uses shopAdapter
 * and the bound views, so it needs initView and initData to have run before it.
 */
package com.dianping.kmmhd.pricelist.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.dianping.app.AppConfig;
import com.dianping.app.DPApplication;
import com.dianping.base.app.NovaActivity;
import com.dianping.kmmhd.base.KmmApplication;
import com.dianping.kmmhd.base.login.ShopInfo;
import com.dianping.kmmhd.base.login.ShopInfoManager;
import com.dianping.kmmhd.base.login.UserManager;
import com.dianping.kmmhd.base.ui.dialog.ToastUtils;
import com.dianping.kmmhd.base.ui.dialog.TwoButtonDialog;
import com.dianping.kmmhd.base.ui.mvp.BasePresenter;
import com.dianping.kmmhd.base.ui.mvp.KmmBaseFragment;
import com.dianping.kmmhd.base.update.UpdateCallback;
import com.dianping.kmmhd.base.update.UpdateChecker;
import com.dianping.kmmhd.base.util.AppRouter;
import com.dianping.kmmhd.pricelist.R;
import com.dianping.kmmhd.pricelist.adapter.ShopSwitchAdapter;
import com.dianping.kmmhd.pricelist.entity.QueryEvent;
import com.dianping.kmmhd.pricelist.presenter.CacheController;
import com.dianping.kmmhd.pricelist.view.PriceListStatusView;
import com.dianping.update.UpdateDialogManager;
import com.dianping.update.UpdateManager;
import com.dianping.update.model.UpdateInfo;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * Registers the fragment with ARouter under this path, so it can be created from the path string.
 */
@Route(path = "/price/MineFragment")
public class MineFragment extends KmmBaseFragment implements PriceListStatusView {


    /**
     * 切换店铺 cell
     */
    private RecyclerView recyclerView;
    /**
     * 切换店铺 ceiladapter
     */
    private ShopSwitchAdapter shopAdapter;

    /**
     * 店铺集合
     */
    private List<ShopInfo> shops;
    /**
     * 退出登录按钮
     */
    private Button exitLoginButton;
    /**
     * 清除缓存 布局
     */
    private ViewGroup cacheLayout;
    /**
     * 更新版本 布局
     */
    private ViewGroup updateLayout;
    /**
     * 更新版本 的信息
     */
    private UpdateInfo updateInfo;
    /**
     * 版本更新 new 标志的view
     */
    private TextView newHintView;
    /**
     * 版本 名称 view
     */
    private TextView versionText;
    /**
     * 缓存view
     */
    private TextView cacheNumText;
    /**
     * 更新 检测中 flag
     */
    private boolean checkingUpdate = false;
    /**
     * 切换店铺 布局
     */
    private RelativeLayout shopChooseLayout;
    /**
     * Created in initData. onResume and hideLoading call it, so they depend on initData having run
     * first.
     */
    CacheController cacheController;
    @Override
    protected int getLayoutId() {
        return R.layout.pricelist_shop_list;
    }

    @Override
    protected void initView(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.id_recyclerview);
        shopChooseLayout = view.findViewById(R.id.choose_shop_rl);
        shopChooseLayout.setSelected(true);
        exitLoginButton = view.findViewById(R.id.exit_login);
        exitLoginButton.setVisibility(View.VISIBLE);
        cacheLayout = view.findViewById(R.id.cache_layout);
        updateLayout = view.findViewById(R.id.mine_update);
        newHintView = view.findViewById(R.id.new_hint);
        versionText = view.findViewById(R.id.verser_txt);
        cacheNumText = view.findViewById(R.id.cache_num);
        versionText.setText(AppConfig.getVersionName() + ")");
        // A non-null cached update means a newer version is already known. The "new" hint then
        // shows, and onUpdateClick can open the dialog without a network check.
        updateInfo = UpdateChecker.getCachedUpdate();
        if(updateInfo!=null){
            newHintView.setVisibility(View.VISIBLE);
        }else{
            newHintView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initData() {
        cacheController = new CacheController(this);
        shops = ShopInfoManager.getInstance().getShopList();
        // 去掉 id 为 1 的店铺
        for(int i = shops.size()-1;i>=0;i--){
            if(1 == shops.get(i).getShopId()){
                shops.remove(i);
            }
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The adapter gets the filtered list, so it never shows the shop with id 1.
        shopAdapter = new ShopSwitchAdapter(getActivity(), shops);
        recyclerView.setAdapter(shopAdapter);
        // First cache-size load; the result arrives through showCacheSize.
        cacheController.loadCacheSize();
    }

    @Override
    public void onResume() {
        // Reloads on every resume, so the size reflects changes made while the screen was hidden.
        cacheController.loadCacheSize();
        super.onResume();
    }

    @Override
    protected void initListeners() {
        shopAdapter.setListener(new ShopSwitchAdapter.OnShopClickListener() {
            @Override
            public void onShopClick(ShopInfo shopInfo) {
                // A switch happens only when the clicked shop's status differs from the current
                // shop's status; otherwise the click does nothing.
                if (shopInfo.getStatus() != ShopInfoManager.getInstance().getShopInfo().getStatus()) {
                    // The new shop is stored before the event and broadcast, so anything reacting
                    // to them reads the switched shop.
                    ShopInfoManager.getInstance().setShopInfo(shopInfo);
                    // 切换门店
                    Bundle bundle = new Bundle();
                    // queryType 0 together with switchShop true tells QueryEvent subscribers that
                    // the query comes from a shop switch.
                    bundle.putInt("queryType", 0);
                    bundle.putBoolean("switchShop", true);
                    EventBus.getDefault().post(new QueryEvent(bundle));
                    // A process-local broadcast, so only receivers registered with
                    // LocalBroadcastManager under this action hear of the change.
                    LocalBroadcastManager.getInstance(DPApplication.instance()).sendBroadcast(new Intent("changeShopNotification"));
                    // Redraws every row so the adapter can show the newly selected shop.
                    shopAdapter.notifyDataSetChanged();

                }
            }
        });
        exitLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showLogoutDialog();

            }
        });
        cacheLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onCacheClick();

            }
        });
        updateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onUpdateClick();

            }
        });


    }

    /**
     * 清理缓存 点击啊
     */
    private void onCacheClick() {
        // The controller clears the cache, then calls back through the view methods below.
        cacheController.clearCache();
    }
    /**
     * 版本更新 点击
     */
    private void onUpdateClick() {
        // Ignores taps while a check is in flight, so only one request runs at a time.
        if (checkingUpdate) {
            return;
        }
        // Cached path: hands the known update to UpdateManager and shows the dialog with no
        // network call.
        if (updateInfo != null) {
            UpdateManager.getInstance(activity).setCurrentVersionCode(AppConfig.getVersionCode());
            UpdateManager.getInstance(DPApplication.instance()).setUpdateInfo(updateInfo);
            UpdateDialogManager.showUpdate(activity, true);
        } else {
            // Set before the request starts; both callbacks clear it.
            checkingUpdate = true;
            UpdateChecker updateChecker = new UpdateChecker();
            updateChecker.checkUpdate(getActivity(), new UpdateCallback() {
                @Override
                public void onSuccess(UpdateInfo updateInfo) {
                    checkingUpdate = false;
                    // Only a strictly higher versionCode counts. With 120 installed, a server
                    // answer of 121 opens the dialog; 120 shows the "already new" toast.
                    if (updateInfo != null && updateInfo.versionCode > AppConfig.getVersionCode()) {
                        newHintView.setVisibility(View.VISIBLE);
                        // Keeps the result, so the next tap takes the cached path.
                        MineFragment.this.updateInfo = updateInfo;
                        UpdateManager.getInstance(KmmApplication.getInstance2()).setCurrentVersionCode(AppConfig.getVersionCode());
                        UpdateManager.getInstance(DPApplication.instance()).setUpdateInfo(updateInfo);
                        UpdateDialogManager.showUpdate(activity, true);
                    } else {
                        String message = MineFragment.this.getResources().getString(R.string.already_new);
                        ToastUtils.show(activity, message);
                    }
                }

                @Override
                public void onFailure(int errorCode, String errorMsg) {
                    // Reset on failure, so the user can tap again to retry.
                    checkingUpdate = false;
                    String message = MineFragment.this.getResources().getString(R.string.request_error);
                    ToastUtils.show(activity, message);
                }
            });
        }
    }
    /**
     * 退出登录 对话框
     */
    public void showLogoutDialog() {
        final TwoButtonDialog dialog = new TwoButtonDialog(getActivity());
        dialog.setMessage(R.string.logout_confirm);
        dialog.setOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the hosting activity is finished below.
                dialog.dismiss();
                // Order matters here: session cleared, logout broadcast, login page opened, then
                // this activity finished so Back cannot return to it.
                UserManager.getInstance().logout();
                LocalBroadcastManager.getInstance(DPApplication.instance()).sendBroadcast(new Intent("com.dianping.kmmhd.ACTION_LOGOUT"));
                // The cast requires the host activity to be a NovaActivity; any other host throws
                // ClassCastException.
                AppRouter.openLoginPage((NovaActivity) getActivity());
                getActivity().finish();
            }
        });

        dialog.show();
    }
    @Override
    protected BasePresenter createPresenter() {
        // No MVP presenter is used; cache work goes through cacheController instead.
        return null;
    }

    @Override
    public void showCacheSize(String size) {
        cacheNumText.setText(size + ")");
    }

    @Override
    public void hideLoading() {
        // Blanks the size first, then asks for a fresh value, which is delivered again through
        // showCacheSize.
        cacheNumText.setText("");
        cacheController.loadCacheSize();
    }

    private void triggerDivideByZero()
    {
        // cause a "divide by zero" error
        int a = 1;
        int b = 0;
        int c = a / b;
    }
}
