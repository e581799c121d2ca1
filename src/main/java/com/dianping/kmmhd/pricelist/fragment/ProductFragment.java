/*
 * Shows one tab of a price list as a four-column grid of cards under a category filter bar, with
 * pull-to-refresh, load-more and retry. It is the view of ItemListPresenter: initData calls
 * reload, and the presenter answers through the show callbacks. All of these callbacks except
 * showCards end in updateViewState, which picks the loading, empty, error or content view and
 * clears the loading flag. The loading flag, currentPage and categoryIds are shared between the
 * listeners and the callbacks. Loading marks a request whose result replaces the list instead of
 * being appended to it. A QueryEvent with switchShop, or a changed category list when the tab
 * becomes visible, triggers a full reload.
 */
package com.dianping.kmmhd.pricelist.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.dianping.kmmhd.base.ui.mvp.BasePresenter;
import com.dianping.kmmhd.base.ui.mvp.KmmBaseFragment;
import com.dianping.kmmhd.base.ui.dialog.ToastUtils;
import com.dianping.kmmhd.base.ui.widget.MultipleStatusView;
import com.dianping.kmmhd.pricelist.R;
import com.dianping.kmmhd.pricelist.activities.ProductDetailActivity;
import com.dianping.kmmhd.pricelist.adapter.ProItemAdapter;
import com.dianping.kmmhd.pricelist.entity.CardDetail;
import com.dianping.kmmhd.pricelist.entity.CardTypeFilter;
import com.dianping.kmmhd.pricelist.entity.QueryEvent;
import com.dianping.kmmhd.pricelist.presenter.ItemListPresenter;
import com.dianping.kmmhd.pricelist.view.PriceListView;
import com.dianping.kmmhd.pricelist.widget.GroupView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 项目页/商品页子页面
 */
public class ProductFragment extends KmmBaseFragment implements PriceListView {

    private String logTag = getClass().getSimpleName() + "-kmm";

    /**
     * The arguments must carry the int "type" that initData reads.
     */
    public static ProductFragment newInstance(Bundle args) {
        ProductFragment fragment = new ProductFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;

    private MultipleStatusView statusView;

    private GroupView groupView;

    private GridLayoutManager layoutManager;

    /**
     * Created in initData and not through createPresenter; it stays null until then.
     */
    ItemListPresenter itemListPresenter;

    private ProItemAdapter adapter;

    /**
     * The page last reported by the presenter, passed back unchanged on load-more; first-page
     * requests reset it to 1.
     */
    private int currentPage = 1;
    /**
     * True while a reload or first-page request is outstanding. showCardPage then clears the grid
     * before adding items, and updateViewState sets it back to false.
     */
    protected boolean loading = false;
    /**
     * Set once showCardsAndItems has delivered a full result and cleared again by showError; the
     * retry button uses it to choose between a first-page request and a full reload.
     */
    private boolean hasLoadedData = false;

    // 2：商品，其余：项目
    int type;

    private List<CardTypeFilter> items;

    /**
     * Ids of the selected filter group, sent with every page request. It is reset to an empty
     * array when a full category list arrives or a shop switch is received.
     */
    private int[] categoryIds;

    @Override
    protected int getLayoutId() {
        return R.layout.price_list_pro;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void initView(View rootView) {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.id_recyclerview);
        refreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.swipeLayout);
        statusView = (MultipleStatusView) rootView.findViewById(R.id.multiple_status_view);
        groupView = (GroupView) rootView.findViewById(R.id.group_view);
        groupView.setVisibility(View.GONE);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Before initData runs, the presenter is null and visibility hints do nothing. Afterwards,
        // becoming visible re-queries the item types, and the answer arrives in showCards.
        if (itemListPresenter != null && groupView != null) {
            if (isVisibleToUser) {
                itemListPresenter.loadItemTypes(getActivity(), type);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in initData, which checks isRegistered so that a repeated
        // initData does not register twice.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initData() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        itemListPresenter = new ItemListPresenter(this);
        // getInt yields 0 when the key is absent, and 0 is handled like any other non-2 type.
        type = getArguments().getInt("type");
        layoutManager = new GridLayoutManager(getActivity(), 4);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Pauses Glide requests for the activity while the grid is being dragged or settling.
        recyclerView.setOnScrollListener(new GlideScrollListener(getActivity()));
        adapter = new ProItemAdapter(getActivity());
        recyclerView.setAdapter(adapter);
        initListeners();
        // The first load shows the loading view and asks for both types and cards; the presenter
        // answers through showCardsAndItems, or through showError or showEmpty.
        statusView.showLoading();
        loading = true;
        itemListPresenter.reload(getActivity(), type);
    }

    @Override
    protected void initListeners() {
        // A card tap opens the detail activity with the card id, first type id and card times
        // under the keys id, url and itemType.
        adapter.setOnProClickListener((view, detail, pos) -> {
            Context context = getActivity();
            Intent intent = new Intent(context, ProductDetailActivity.class);
            intent.putExtra("id", detail.getCardId());
            intent.putExtra("url", detail.getFirstTypeId());
            intent.putExtra("itemType", detail.getCardTimes());
            context.startActivity(intent);
        });
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout layout) {
                // A pull while another load-driven request is running is ignored.
                if (!loading) {
                    loading = true;
                    requestFirstPage();
                    refreshLayout.setEnableLoadMore(true);
                }
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout layout) {
                // loading is left false here, so the page that arrives is appended unless the
                // presenter marks it as a reload.
                itemListPresenter.loadItems(getActivity(), type, categoryIds, currentPage, false);
            }
        });
        statusView.setOnRetryClickListener(view -> {
            statusView.showLoading();
            loading = true;
            refreshLayout.setEnableLoadMore(true);
            // After a successful full load, retry fetches only the first page of the current
            // filter; otherwise it repeats the full reload.
            if (hasLoadedData) {
                requestFirstPage();
            } else {
                itemListPresenter.reload(getActivity(), type);
            }
        });
        groupView.setOnItemClickLiteners(new GroupView.OnItemClickListener2() {
            @Override
            public void onItemClick(View view, CardTypeFilter item, int pos) {
                // Setting loading makes the answer replace the grid, and the page goes back to 1
                // for the newly selected group.
                loading = true;
                categoryIds = item.getIds();
                currentPage = 1;
                statusView.showLoading();
                itemListPresenter.loadItems(activity, type, categoryIds, currentPage, false);
                refreshLayout.setEnableLoadMore(true);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(QueryEvent event) {
        // 切换门店时重新加载全部数据
        boolean switchShop = event.getBundle().getBoolean("switchShop", false);
        // QueryEvents without switchShop are ignored. A shop switch clears the filter and the page
        // before the full reload.
        if (switchShop) {
            statusView.showLoading();
            categoryIds = new int[0];
            currentPage = 1;
            statusView.showLoading();
            loading = true;
            itemListPresenter.reload(getActivity(), type);
        }
    }

    /**
     * Keeps the current categoryIds, so a refresh reloads the selected group from page 1.
     */
    private void requestFirstPage() {
        currentPage = 1;
        itemListPresenter.loadItems(getActivity(), type, categoryIds, currentPage, false);
    }


    @Override
    public void showError(String msg) {
        // Dropping hasLoadedData makes the next retry do a full reload. The empty text means no
        // toast is shown, only the error view when the grid is empty.
        hasLoadedData = false;
        updateViewState(103, "");
    }

    @Override
    public void showEmpty(String msg) {
        // msg is toasted only if cards remain in the grid; with an empty grid, the error view is
        // shown instead.
        updateViewState(103, msg);
    }

    @Override
    public void showCardsAndItems(List<CardTypeFilter> items, List<CardDetail> itemList, int page, boolean hasMore) {
        this.items = items;
        hasLoadedData = true;
        currentPage = page;
        // A full result resets the filter to no ids and the group bar to its first entry, and
        // replaces the grid contents.
        categoryIds = new int[0];
        groupView.setVisibility(View.VISIBLE);
        adapter.clear();
        groupView.setGroups(items, 0, getActivity());
        if (itemList != null && itemList.size() > 0) {
            for (int i = 0; i < itemList.size(); i++) {
                adapter.addItem(itemList.get(i));
            }
        }
        if (hasMore) {
            refreshLayout.setEnableLoadMore(false);
        } else {
            refreshLayout.setEnableLoadMore(true);
        }
        updateViewState(99, "");
    }

    @Override
    public void showCards(List<CardTypeFilter> items) {
        // The presenter compares the stored list with the new one; only a change triggers a full
        // reload, and an unchanged list leaves the screen as it is.
        boolean switchShop = itemListPresenter.hasChanged(this.items, items);
        if (switchShop) {
            statusView.showLoading();
            loading = true;
            itemListPresenter.reload(getActivity(), type);
        }
    }

    @Override
    public void showCardPage(List<CardDetail> models, int page, boolean hasMore, boolean isReload) {
        // Replace or append: after a filter tap (loading is true), a page of 20 cards replaces the
        // grid, while a load-more page (loading is false, not a reload) is added after the
        // existing cards.
        if (loading || isReload) {
            adapter.clear();
        }
        if (models != null && models.size() > 0) {
            for (int i = 0; i < models.size(); i++) {
                adapter.addItem(models.get(i));
            }
        }
        if (hasMore) {
            refreshLayout.setEnableLoadMore(false);
        } else {
            refreshLayout.setEnableLoadMore(true);
        }
        updateViewState(99, "");
        currentPage = page;
    }

    /**
     * 103 handles error and empty replies and 99 handles delivered data; in every case, including
     * unknown states, loading ends as false.
     */
    private void updateViewState(int state, String errorText) {
        switch (state) {
            case 103:
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                // When a replacing request fails, stale cards are cleared so the error view shows.
                // When a load-more fails, the existing cards stay and only msg, if any, is
                // toasted.
                if (loading && adapter != null) {
                    adapter.clear();
                }
                if (adapter != null && adapter.getItemCount() > 0) {
                    if (!TextUtils.isEmpty(errorText)) {
                        ToastUtils.show(getActivity(), errorText);
                    }
                } else {
                    statusView.showError();
                }
                break;
            case 99:
                if (adapter.getItemCount() == 0) {
                    String emptyText;
                    // Type 2 shows the empty text for goods; every other type shows the one for
                    // items.
                    if (type == 2) {
                        emptyText = "暂无商品";
                    } else {
                        emptyText = "暂无项目";
                    }
                    statusView.showEmpty(emptyText);
                } else {
                    statusView.showContent();
                }
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                // The whole grid is redrawn once after the adapter contents have changed.
                adapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
        loading = false;
    }
}
