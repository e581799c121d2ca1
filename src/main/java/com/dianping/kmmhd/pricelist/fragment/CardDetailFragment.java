/*
 * Shows the full detail of one card. onCreate keeps the id from the arguments. initData then sets
 * up an adapter-backed item list, switches to the loading state and asks the CardListPresenter for
 * the detail. The presenter answers through loadSuccess or showLodeFaildView. loadSuccess fills
 * the header and type rows, then the related item list, then the benefit text, all from one
 * DPObject, and chooses between the bottom content and empty sections.
 */
package com.dianping.kmmhd.pricelist.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dianping.archive.DPObject;
import com.dianping.kmmhd.base.ui.mvp.BasePresenter;
import com.dianping.kmmhd.base.ui.mvp.KmmBaseFragment;
import com.dianping.kmmhd.base.ui.widget.MultipleStatusView;
import com.dianping.kmmhd.base.ui.widget.WrapLinearLayoutManager;
import com.dianping.kmmhd.base.util.MoneyUtils;
import com.dianping.kmmhd.pricelist.R;
import com.dianping.kmmhd.pricelist.view.CardListView;
import com.dianping.kmmhd.pricelist.adapter.ItemAdapter;
import com.dianping.kmmhd.pricelist.presenter.CardListPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * Detail page for one card, loaded by the cardID argument. The type-list callbacks of
 * CardListView are not used here and are left empty.
 */
public class CardDetailFragment extends KmmBaseFragment implements CardListView {
    /**
     * Codes compared with the "type" of each cardTypeList entry: 1 shows the stored value row, 8
     * the item times row and 4 the discount row. A card can carry several codes, so several rows
     * can be visible at once.
     */
    private static final int TYPE_STORED_DEPOSIT = 1;
    private static final int TYPE_TIMES = 8;
    private static final int TYPE_DISCOUNT = 4;

    private MultipleStatusView statusView;
    public TextView cardName;
    public TextView originPrice;
    public TextView cardType;

    public TextView storedMoney;
    public TextView itemNum;
    public TextView discountText;
    public TextView rightCardPrice;
    public TextView rightCardName;
    public TextView cardItemNum;
    public TextView quotaText;

    private RecyclerView recyclerView;
    private ItemAdapter adapter;

    private LinearLayout storedValueLayout;
    private LinearLayout itemTimeLayout;
    private LinearLayout discountLayout;

    private LinearLayout bottomContentLayout;
    private LinearLayout bottomEmptyLayout;


    /**
     * Read once in onCreate; it is 0 when the argument is missing and is sent as is to loadDetail.
     */
    private long cardId;

    @Override
    protected BasePresenter createPresenter() {
        return createCardListPresenter();
    }

    /**
     * Arguments are expected to hold a long under "cardID", the same key CardFragment puts in the
     * intent extras when opening the detail activity.
     */
    public static CardDetailFragment newInstance(Bundle bundle) {
        CardDetailFragment fragment = new CardDetailFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cardId = getArguments().getLong("cardID", 0);
        Log.w("TAG", "cardID----->" + cardId);
    }

    @Override
    protected void initView(View view) {
        statusView = (MultipleStatusView) view.findViewById(R.id.multiple_status_view);
        cardName = (TextView) view.findViewById(R.id.tv_cardname);
        originPrice = (TextView) view.findViewById(R.id.orgin_price);
        cardType = (TextView) view.findViewById(R.id.card_type);
        storedValueLayout = (LinearLayout) view.findViewById(R.id.stored_value_ll);
        storedMoney = (TextView) view.findViewById(R.id.stored_money);
        itemTimeLayout = (LinearLayout) view.findViewById(R.id.item_time_ll);
        itemNum = (TextView) view.findViewById(R.id.item_num);
        discountLayout = (LinearLayout) view.findViewById(R.id.discount_ll);
        discountText = (TextView) view.findViewById(R.id.tv_discount);
        rightCardPrice = (TextView) view.findViewById(R.id.right_card_price);
        rightCardName = (TextView) view.findViewById(R.id.right_card_name);
        bottomContentLayout = (LinearLayout) view.findViewById(R.id.bottom_content_ll);
        bottomEmptyLayout = (LinearLayout) view.findViewById(R.id.bottom_empty_ll);
        cardItemNum = (TextView) view.findViewById(R.id.card_item_num);
        recyclerView = (RecyclerView) view.findViewById(R.id.id_recyclerView);
        quotaText = (TextView) view.findViewById(R.id.card_quanyi_tv);
    }

    @Override
    protected void initData() {
        final WrapLinearLayoutManager wrapLinearLayoutManager = new WrapLinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        wrapLinearLayoutManager.setScrollEnabled(false);
        recyclerView.setLayoutManager(wrapLinearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The adapter starts empty; items are added only in showCardTimes.
        adapter = new ItemAdapter(getActivity());
        recyclerView.setAdapter(adapter);
        // Stays on loading until loadSuccess calls showContent or showLodeFaildView shows the
        // error.
        showLoadingView();
        ((CardListPresenter) presenter).loadDetail(cardId);
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.pricelist_card_detail;
    }


    protected CardListPresenter createCardListPresenter() {
        return new CardListPresenter(this, getActivity());
    }

    @Override
    public void loadSuccess(DPObject object) {
        statusView.showContent();
        String promoDescription = object.getString("cardPromoDescription");
        DPObject[] cardTimeList = object.getArray("cardTimeList");
        // The empty section replaces the bottom content only when there are no related items and
        // the benefit text is null or "". For example, a card with no cardTimeList but with a
        // benefit text still shows the content section, and showCardTimes hides the item list.
        if ((cardTimeList == null || cardTimeList.length <= 0) && ((promoDescription == null || "".equals(promoDescription)))) {
            bottomContentLayout.setVisibility(View.GONE);
            bottomEmptyLayout.setVisibility(View.VISIBLE);
        } else {
            bottomContentLayout.setVisibility(View.VISIBLE);
            bottomEmptyLayout.setVisibility(View.GONE);
        }
        showCardTypes(object);
        showCardTimes(object);
        showPromoDescription(object);
    }


    /**
     * 展示卡权益
     */
    private void showPromoDescription(DPObject object) {
        String promoDescription = object.getString("cardPromoDescription");
        // Null and "" both get the placeholder text.
        if (promoDescription != null && !"".equals(promoDescription)) {
            quotaText.setText(promoDescription);
        } else {
            quotaText.setText("暂无卡权益说明");
        }

    }

    /**
     * 展示卡关联项目
     */
    private void showCardTimes(DPObject object) {
        DPObject[] cardItems = object.getArray("cardTimeList");
        // With no items, the list view is hidden and only the placeholder label remains.
        if (cardItems == null || cardItems.length == 0) {
            cardItemNum.setText("暂无项目信息");
            recyclerView.setVisibility(View.GONE);
        } else {
            // The label uses the card-level cardTimes, not the number of entries: 3 entries with
            // cardTimes 10 read "项目次数 10次".
            int cardTimes = object.getInt("cardTimes");
            cardItemNum.setText("项目次数 " + cardTimes + "次");
            for (int i = 0; i < cardItems.length; i++) {
                DPObject item = cardItems[i];
                // Appended to whatever the adapter already holds; a single notifyDataSetChanged
                // after the loop redraws the list.
                adapter.addItem(item);
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 解析展示卡类型
     */
    private void showCardTypes(DPObject object) {
        // Builds the distinct type codes of the card. type is autoboxed, so contains and add
        // compare Integer values; entries of types 1, 4, 1 give [1, 4]. A null or empty
        // cardTypeList leaves the list empty, which hides all three type rows.
        DPObject[] cardTypeList = object.getArray("cardTypeList");
        List<Integer> cardTypes = new ArrayList<>();
        if (cardTypeList != null && cardTypeList.length > 0) {
            cardTypes.clear();
            for (int i = 0; i < cardTypeList.length; i++) {
                int type = cardTypeList[i].getInt("type");
                if (!cardTypes.contains(type)) {
                    cardTypes.add(type);
                }
            }
        }
        //-----------设置基本信息，卡类型等-------------
        cardName.setText(object.getString("name"));
        cardType.setText(object.getString("cardTypeShowText"));
        // The same long price feeds two texts: here through format_price_string, and below with a
        // ¥ prefix for the right-hand card.
        long priceFen = object.getLong("price");
        String price = MoneyUtils.formatWithRes(MoneyUtils.formatMoney(priceFen), R.string.format_price_string);
        originPrice.setText(price);
        //--------------设置卡类型----------------
        if (cardTypes.contains(TYPE_STORED_DEPOSIT)) {
            storedValueLayout.setVisibility(View.VISIBLE);
            long amount = object.getLong("initialAmount");
            String  amountText = MoneyUtils.formatMoney(amount);
            storedMoney.setText("¥"+amountText);
        }else {
            // INVISIBLE rather than GONE keeps the row's space, so the other rows stay in place
            // whichever types are present.
            storedValueLayout.setVisibility(View.INVISIBLE);
        }
        if (cardTypes.contains(TYPE_TIMES)) {
            itemTimeLayout.setVisibility(View.VISIBLE);
            // Uses the same cardTimes key as the item list label.
            int cardTimes = object.getInt("cardTimes");
            itemNum.setText("" + cardTimes);
        }else {
            itemTimeLayout.setVisibility(View.INVISIBLE);
        }
        if (cardTypes.contains(TYPE_DISCOUNT)) {
            discountLayout.setVisibility(View.VISIBLE);
            String discount = object.getString("discount");
            // Multiplied by 10 and printed from a double: if parseDouble gives 0.85, the text is
            // 8.5.
            double dis = MoneyUtils.parseDouble(discount);
            discountText.setText(""+dis*10);
        }else {
            discountLayout.setVisibility(View.INVISIBLE);
        }

        // Fills the right-hand card preview from the same price and name keys as the header.
        long rightPrice = object.getLong("price");
        String rightPriceText = MoneyUtils.formatMoney(rightPrice);
        rightCardPrice.setText("¥" + rightPriceText);
        rightCardName.setText(object.getString("name"));
    }


    @Override
    public void showLoadingView() {
        statusView.showLoading();

    }

    @Override
    public void showLodeFaildView(String msg) {

        statusView.showError();
    }


    @Override
    public void loadTypeSuccess(DPObject object) {

    }

    @Override
    public void loadTypeFailView(String msg) {

    }
}
