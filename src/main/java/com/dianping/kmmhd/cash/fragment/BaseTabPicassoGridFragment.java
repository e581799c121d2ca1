/*
 * Generic base for screens that put a vertical tab list next to a Picasso module container.
 * initializePageContainer inflates the subclass layout and calls initViews, which binds the tab
 * list and then the container and its module config. The tab list observes the view model's tab
 * items, creating the adapter once and then updating it. A tab click is posted to the whiteboard
 * under the group key as a map holding "row". Whiteboard messages under getWhiteBoardKey() that
 * are HashMaps go to viewModel.selectTab. initTabList uses viewModel, so createViewModel must
 * already have run in onCreate.
 */
package com.dianping.kmmhd.cash.fragment;

import android.arch.lifecycle.Observer;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.dianping.agentsdk.framework.AgentDataHub;
import com.dianping.agentsdk.framework.AgentPageConfig;
import com.dianping.app.DPApplication;
import com.dianping.eunomia.ModuleManager;
import com.dianping.kmmhd.base.ui.fragment.KmmBasePicassoFragment;
import com.dianping.kmmhd.base.ui.widget.DividerItemDecoration;
import com.dianping.kmmhd.cash.R;
import com.dianping.kmmhd.cash.adapter.CashTabAdapter;
import com.dianping.kmmhd.cash.bean.TabItem;
import com.dianping.kmmhd.cash.data.BaseTabPicassoViewModel;
import com.dianping.shield.component.widgets.container.CommonPageContainer;
import com.dianping.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.functions.Action1;
import rx.functions.Func1;

/**
 * Picasso页面的支付模块页面基类
 *
 * @param <VM> the type parameter
 */
public abstract class BaseTabPicassoGridFragment<VM extends BaseTabPicassoViewModel>
        extends KmmBasePicassoFragment implements CashTabAdapter.OnTabClickListener2 {

    /**
     * Picasso view model
     */
    protected VM viewModel;

    /**
     * 标签列表
     */
    protected RecyclerView tabList;

    /**
     * Created lazily from the first non-empty tab list, then reused for later updates.
     */
    protected CashTabAdapter adapter;

    /**
     * picasso容器
     */
    protected FrameLayout picassoContainer;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate; the tab observer and the whiteboard subscriber both
        // dereference viewModel.
        viewModel = createViewModel();
    }

    @Nullable
    @Override
    public AgentPageConfig<?> initializePageContainer() {
        // The cast assumes the parent's page container is a CommonPageContainer.
        CommonPageContainer view = (CommonPageContainer) super.initializePageContainer();
        View layout = LayoutInflater.from(getContext()).inflate(getLayoutId(), null, false);
        // initViews must run before setAgentContainerView, because initContainer is what assigns
        // picassoContainer; otherwise null would be passed.
        initViews(layout);
        view.setCustomContentView(layout);
        view.setAgentContainerView(picassoContainer);
        return view;
    }

    /**
     * 获取layout id
     *
     * @return layout id
     */
    @LayoutRes
    protected abstract int getLayoutId();

    /**
     * 创建viewmodel实例
     *
     * @return viewmodel实例
     */
    protected abstract VM createViewModel();

    /**
     * 获取监听白板的key:监听选中tab
     *
     * @return white board key
     */
    @NonNull
    protected abstract String getWhiteBoardKey();

    /**
     * 获取eunomia远程配置的key，为null时使用{@link #getDefaultConfig()}的本地配置
     *
     * @return eunomia remote config keys
     */
    @Nullable
    protected abstract String[] getRemoteConfigKeys();

    /**
     * 获取本地默认配置
     *
     * @return configs
     */
    @NonNull
    protected abstract ArrayList<ArrayList<String>> getDefaultConfig();

    @Override
    public void onTabClick(String groupKey, int group, int tab, int position) {
        // Only position is sent, as {"row": position} under groupKey; group and tab are not used,
        // and nothing is sent when there is no whiteboard.
        AgentDataHub white = getWhiteBoard();
        if (white != null) {
            HashMap<String, Object> args = new HashMap<>();
            args.put("row", position);
            white.sendMessage(groupKey, args);
        }
    }


    /**
     * 获取挂载picasso的容器id，
     * 可以直接重写此方法和{@link #getTabListId()}替换容器和标签列表的资源
     *
     * @return picasso_container id
     */
    @IdRes
    protected int getPicassoContainerId() {
        return R.id.picasso_container;
    }

    /**
     * Init container.
     */
    protected void initContainer(View view) {
        picassoContainer = view.findViewById(getPicassoContainerId());
        // The whiteboard subscription is made here, after picassoContainer is found, so tab
        // selections reach the view model for the lifetime of the page.
        AgentDataHub white = getWhiteBoard();
        if (white != null) {
            subscribeToWhiteBoard(white);
        }
        // When the subclass gives no remote keys, the local default config is used directly.
        String[] remoteKeys = getRemoteConfigKeys();
        if (remoteKeys != null) {
            // Eunomia's modules for the keys are used when it has some; otherwise the local default.
            if (StringUtils.isNotEmpty(ModuleManager.getInstance().getFirstModuleNames(getContext(), remoteKeys))) {
                setRemoteConfigKeys(remoteKeys);
            } else {
                setConfigArray(getDefaultConfig());
            }
        } else {
            setConfigArray(getDefaultConfig());
        }
    }

    /**
     * Takes the page's modules from eunomia: the module names of the first of the keys it has.
     */
    protected void setRemoteConfigKeys(String[] keys) {
        setConfigArray(new ArrayList<>(ModuleManager.getInstance().getFirstModuleNames(getContext(), keys)));
    }

    /**
     * Subscribe to white board.
     *
     * @param white the white
     */
    protected void subscribeToWhiteBoard(AgentDataHub white) {
        // The "picassoCompat" flag is written on every subscription, before the tab observer is
        // added.
        white.putBoolean("picassoCompat", true);
        // tab被点击监听
        white.observe(getWhiteBoardKey()).filter(
                new Func1<Object, Boolean>() {
                    @Override
                    public Boolean call(Object o1) {
                        // Only map payloads, like the one onTabClick builds, reach the view model;
                        // anything else posted under this key is dropped.
                        return o1 instanceof HashMap;
                    }
                }).subscribe(new Action1<Object>() {
            @Override
            public void call(Object o1) {
                // The whole message map is handed over; the view model reads the selected row from
                // it.
                viewModel.selectTab(o1);
            }
        });
    }

    /**
     * 获取tab list view id
     *
     * @return tab list view id
     */
    @IdRes
    protected int getTabListId() {
        return R.id.tab_list_view;
    }


    /**
     * 初始化标签列表
     */
    protected void initTabList(View view) {
        tabList = view.findViewById(getTabListId());
        // Fixed size: tab changes do not resize the RecyclerView itself.
        tabList.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        tabList.setLayoutManager(layoutManager);
        tabList.addItemDecoration(new DividerItemDecoration(DPApplication.instance(), ContextCompat.getColor(DPApplication.instance(), R.color.transparent),
                DPApplication.instance().getResources().getDimensionPixelSize(R.dimen.dp_2)));
        // item动画时长设为0
        tabList.getItemAnimator().setChangeDuration(0);
        // The observer is bound to this fragment's lifecycle, so tab updates stop when the
        // fragment is destroyed.
        viewModel.getTabItems().observe(this, new Observer<List<TabItem>>() {
            @Override
            public void onChanged(@Nullable List<TabItem> tabItems) {
                onTabsChanged(tabItems);
            }

            public void onTabsChanged(@Nullable List<TabItem> tabItems) {
                // A null or empty list is ignored, so the tabs already shown remain in place.
                if (!StringUtils.isEmpty(tabItems)) {
                    if (adapter == null) {
                        adapter = new CashTabAdapter(tabItems);
                        // self() is used because this inside the anonymous Observer refers to the
                        // observer, not the fragment.
                        adapter.setOnTabClickListener(self());
                        tabList.setAdapter(adapter);
                    } else {
                        adapter.updateTabs(tabItems);
                    }
                }
            }
        });
    }

    /**
     * The tab list is bound first, then the container, which also picks the module config and
     * subscribes to the whiteboard.
     */
    protected void initViews(View view) {
        initTabList(view);
        initContainer(view);
    }

    /**
     * Self base tab picasso fragment.
     *
     * @return the base tab picasso fragment
     */
    protected final BaseTabPicassoGridFragment self() {
        // Gives anonymous inner classes a reference to the enclosing fragment.
        return this;
    }
}
