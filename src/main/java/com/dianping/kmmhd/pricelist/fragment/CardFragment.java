/*
 * Shows the member cards as a paged three-column grid under a tab bar of card types, both loaded
 * through CardListPresenter. initData requests the first page and the type list. A QueryEvent, a
 * pull to refresh or the retry button restarts from the first page via reload, while load-more
 * asks for the page at nextStartIndex. Pages arrive in loadSuccess, which replaces or appends
 * cards depending on isRefreshing and then runs handleLoadState. Type lists arrive in
 * loadTypeSuccess or loadTypeFailView, which rebuild the tabs.
 */
package com.dianping.kmmhd.pricelist.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dianping.archive.DPObject;
import com.dianping.kmmhd.base.ui.mvp.BasePresenter;
import com.dianping.kmmhd.base.ui.mvp.KmmBaseFragment;
import com.dianping.kmmhd.base.ui.widget.MultipleStatusView;
import com.dianping.kmmhd.base.util.AppLog;
import com.dianping.kmmhd.pricelist.R;
import com.dianping.kmmhd.pricelist.activities.CardDetailActivity;
import com.dianping.kmmhd.pricelist.view.CardListView;
import com.dianping.kmmhd.pricelist.adapter.StoredCardAdapter;
import com.dianping.kmmhd.pricelist.entity.QueryEvent;
import com.dianping.kmmhd.pricelist.entity.QueryType;
import com.dianping.kmmhd.pricelist.presenter.CardListPresenter;
import com.dianping.kmmhd.pricelist.widget.CardTypeView;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CardFragment extends KmmBaseFragment implements CardListView {
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private MultipleStatusView statusView;
    private CardTypeView cardTypeView;
    private StoredCardAdapter adapter;
    private GridLayoutManager gridLayoutManager;

    private String logTag = getClass().getSimpleName() + "-kmm";
    /**
     * Gson text of the tab list last passed to cardTypeView. It starts empty and a serialized list
     * never is, so the first successful type load always sets the tabs.
     */
    private String lastTypeJson = "";
    /**
     * Set in loadTypeFailView and cleared in loadTypeSuccess; the retry button reloads the types
     * only while it is true.
     */
    private boolean typeLoadFailed = false;
    /**
     * 0 stands for all. It is reset to 0 on a shop switch, in onDestroyView, and when a new type
     * list no longer holds it.
     */
    private int queryType = 0;//上次查询的类型，下拉刷新时会用上
    /* 卡列表分页时候的起始位置 */
    private int nextStartIndex = 1;
    /**
     * Taken from each page. While true, load-more sends nothing and NOTIFY disables load-more on
     * the layout.
     */
    private boolean isEnd;
    /**
     * True from reload until its page arrives or fails. While true, the next page replaces the
     * cards instead of appending, and pulling does not start another reload.
     */
    private boolean isRefreshing = false;

    @Override
    protected BasePresenter createPresenter() {
        return createCardListPresenter();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        //系统会调用这个方法在onCreate/onCreateView之前，所以需要加一些判断
        if (presenter != null && cardTypeView != null && isVisibleToUser) {
            ((CardListPresenter) presenter).loadTypes();
        }
    }

    public static CardFragment newInstance(Bundle bundle) {
        CardFragment fragment = new CardFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.price_list_card;
    }


    protected CardListPresenter createCardListPresenter() {
        return new CardListPresenter(this, getActivity());
    }

    /**
     * Runs on the main thread for each posted QueryEvent. queryType comes from the bundle, or 0
     * when absent. A shop switch also reloads the types and overrides queryType with 0, so the
     * list restarts with all cards.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(QueryEvent event) {
        showLoadingView();
        Bundle bundle = event.getBundle();
        queryType = bundle.getInt("queryType", 0);
        if (bundle.getBoolean("switchShop", false)) {
            //如果切换了 分店
            ((CardListPresenter) presenter).loadTypes();
            queryType = 0;
        }
        reload();
    }


    @Override
    protected void initView(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.id_recyclerview);
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.swipeLayout);
        statusView = (MultipleStatusView) view.findViewById(R.id.multiple_status_view);
        cardTypeView = (CardTypeView) view.findViewById(R.id.top_tab);

    }

    @Override
    protected void initData() {
        // EventBus throws when a subscriber registers twice, so registration is checked first;
        // onDestroyView unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        gridLayoutManager = new GridLayoutManager(getActivity(), 3);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new StoredCardAdapter(getActivity());
        recyclerView.setAdapter(adapter);
        // On a new fragment this asks for type 0 from index 1 while isRefreshing is false, so
        // loadSuccess appends the page and finishes it as a load-more.
        showLoadingView();
        ((CardListPresenter) presenter).loadList(queryType, nextStartIndex);

        ((CardListPresenter) presenter).loadTypes();
    }

    /**
     * 重新加载 列表数据
     */
    private void reload() {
        // Resets paging before asking for the first page again. isEnd false re-allows load-more,
        // and isRefreshing true makes loadSuccess clear the old cards.
        isEnd = false;
        isRefreshing = true;
        nextStartIndex = 1;
        ((CardListPresenter) presenter).loadList(queryType, nextStartIndex);
    }

    @Override
    protected void initListeners() {
        adapter.setOnCardClickListener(new StoredCardAdapter.OnCardClickListener() {
            @Override
            public void onCardClick(int position, DPObject dpObject) {
                long cardId = dpObject.getLong("cardID");
                Bundle bundle = new Bundle();
                bundle.putLong("cardID", cardId);
                startActivity(new Intent(getActivity(), CardDetailActivity.class).putExtras(bundle));
            }
        });

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Skipped while a reload is still waiting, so repeated pulls don't send duplicate
                // first-page requests.
                if (!isRefreshing) {
                    // 标识刷新中
                    reload();
                }
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                // Nothing is sent after the last page. For example, a page reporting
                // nextStartIndex 21 makes the next load-more start at 21.
                if (!isEnd) {
                    ((CardListPresenter) presenter).loadList(queryType, nextStartIndex);
                }
            }
        });

        statusView.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoadingView();
                //如果加载分类错误则重试加载分类
                if (typeLoadFailed) {
                    ((CardListPresenter) presenter).loadTypes();
                }
                // reload重置是否加载中的标识保证刷新重试的功能
                reload();
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Leaves the fields ready for a new view: first page and type 0. isRefreshing is set true
        // so the first page after recreation clears the adapter and ends as a refresh.
        isEnd = false;
        isRefreshing = true;
        queryType = 0;
        nextStartIndex = 1;
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void loadSuccess(DPObject object) {
        DPObject[] cardlist = object.getArray("data");
        isEnd = object.getBoolean("isEnd");
        // On the last page nextStartIndex keeps its previous value; only isEnd changes, and that
        // stops later load-more requests.
        if (!isEnd) {
            nextStartIndex = object.getInt("nextStartIndex");
        }
        if (isRefreshing) {
            adapter.clear();
        }
        for (int i = 0; i < cardlist.length; i++) {
            DPObject card = cardlist[i];
            adapter.addCard(card);
        }
        // FINISH_REFRESH clears isRefreshing, so it runs only after the clear-or-append choice
        // above. NOTIFY runs last so the empty or content state reflects the final item count.
        if (isRefreshing) {
            handleLoadState(FINISH_REFRESH);
        } else {
            handleLoadState(FINISH_LOAD_MORE);
        }
        handleLoadState(NOTIFY);
    }

    @Override
    public void showLoadingView() {
        statusView.showLoading();
    }


    /**
     * NOTIFY shows the empty text or the content, enables load-more only while pages remain, and
     * redraws the grid. FINISH_REFRESH ends the pull animation and clears isRefreshing.
     * FINISH_LOAD_MORE ends the load-more animation. Other values do nothing.
     */
    private void handleLoadState(int state) {
        switch (state) {
            case NOTIFY:
                if (adapter.getItemCount() == 0) {
                    statusView.showEmpty("暂无会员卡");
                } else {
                    statusView.showContent();
                }

                if (isEnd) {
                    refreshLayout.setEnableLoadMore(false);
                } else {
                    refreshLayout.setEnableLoadMore(true);
                }
                adapter.notifyDataSetChanged();
                break;
            case FINISH_REFRESH:
                isRefreshing = false;
                refreshLayout.finishRefresh();
                break;
            case FINISH_LOAD_MORE:
                refreshLayout.finishLoadMore();
                break;

        }
    }

    public final static int FINISH_REFRESH = 100;
    public final static int FINISH_LOAD_MORE = 101;
    public final static int NOTIFY = 99;

    @Override
    public void showLodeFaildView(String msg) {
        // The message is not shown. isRefreshing is cleared so pulling works again, and cards
        // already shown stay visible. Both animations stop, since the failed request may have been
        // either kind.
        isRefreshing = false;
        if (adapter.getItemCount() == 0) {
            statusView.showError();
        } else {
            statusView.showContent();
        }
        refreshLayout.finishLoadMore();
        refreshLayout.finishRefresh();
    }

    /**
     * 加载卡类型列表成功的回调
     */
    @Override
    public void loadTypeSuccess(DPObject object) {
        typeLoadFailed = false;
        // Turns each data entry into a QueryType. The distinct codes then decide whether the
        // current queryType survives; for example, a selected 5 against types 0, 3, 4 falls back
        // to 0.
        List<QueryType> queryTypeList = new ArrayList<>();
        DPObject[] tabQueryTypeList = object.getArray("data");
        for (int i = 0; i < tabQueryTypeList.length; i++) {
            DPObject aQueryType = tabQueryTypeList[i];
            QueryType queryTypeItem = new QueryType();
            queryTypeItem.setQueryType(aQueryType.getInt("queryType"));
            queryTypeItem.setQueryTypeName(aQueryType.getString("queryTypeName"));
            queryTypeList.add(queryTypeItem);
        }
        List<Integer> queryTypes = new ArrayList<>();
        for (int i = 0; i < queryTypeList.size(); i++) {
            if (!queryTypes.contains(queryTypeList.get(i).getQueryType())) {
                queryTypes.add(queryTypeList.get(i).getQueryType());
            }
        }
        if (!queryTypes.contains(queryType)) {
            //包含queryType说明之前选择的分类还存在,当queryType=0时代表全部
            queryType = 0;
        }
        Gson gson = new Gson();
        // The JSON covers order, codes and names, so a change in any of them rebuilds the tabs.
        String json = gson.toJson(queryTypeList);
        //避免重复设置同样的数据
        if (!json.equals(lastTypeJson)) {
            lastTypeJson = json;
            cardTypeView.setCardTypes(queryTypeList, getActivity());
            AppLog.warn("TAG", "---->>>>topSlidView.setData");
        }
        //不管有没有改变，都需要选中之前选择的queryType哦
        cardTypeView.setCurrentIndex(queryType);
    }

    @Override
    public void loadTypeFailView(String msg) {
        // Shows a single tab, type 0 named 全部, and marks the failure so the retry button also
        // reloads the types.
        typeLoadFailed = true;
        List<QueryType> queryTypeList = new ArrayList<>();
        QueryType queryTypeItem = new QueryType();
        queryTypeItem.setQueryType(0);
        queryTypeItem.setQueryTypeName("全部");
        queryTypeList.add(queryTypeItem);
        cardTypeView.setCardTypes(queryTypeList, getActivity());
    }
}
