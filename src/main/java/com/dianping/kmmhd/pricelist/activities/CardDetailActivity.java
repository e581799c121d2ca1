/*
 * Shows one card's details. initView reads the card id from the launching Intent and binds the
 * views. initData prepares the item list and asks CardListPresenter to load the card, and
 * loadSuccess fills the header card, the item rows and the rights text from the returned DPObject.
 * The status view moves from loading to content on success, or to the error state through
 * showLodeFaildView. initView must run before initData, which uses mRecyclerView.
 */
package com.dianping.kmmhd.pricelist.activities;

import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dianping.archive.DPObject;
import com.dianping.kmmhd.base.ui.mvp.KmmBaseActivity;
import com.dianping.kmmhd.base.ui.widget.MultipleStatusView;
import com.dianping.kmmhd.base.ui.widget.WrapLinearLayoutManager;
import com.dianping.kmmhd.base.util.MoneyUtils;
import com.dianping.kmmhd.pricelist.R;
import com.dianping.kmmhd.pricelist.adapter.ItemAdapter;
import com.dianping.kmmhd.pricelist.presenter.CardListPresenter;
import com.dianping.kmmhd.pricelist.view.CardListView;

import java.util.ArrayList;
import java.util.List;

public class CardDetailActivity extends KmmBaseActivity<CardListPresenter> implements CardListView {
	private MultipleStatusView mMultipleStatusView;
	public TextView tv_cardname, orgin_price, tv_discount, card_type;
	public TextView item_num;
	public TextView right_card_price;
	public TextView right_card_name;
	public TextView stored_money;
	private RecyclerView mRecyclerView;
	private TextView card_item_num;
	public TextView card_quanyi_tv;
	private LinearLayout bottom_content_ll, bottom_empty_ll;
	private LinearLayout stored_value_ll;
	private LinearLayout item_time_ll;
	private LinearLayout discount_ll;
	/**
	 * Card id from the "cardID" extra, 0 when the extra is absent; it is the only input to the
	 * load request.
	 */
	private long cardID;
	/**
	 * Created in initData; updataItemData appends rows to it.
	 */
	private ItemAdapter mAdapter;

	@Override
	protected int initLayout() {
		return R.layout.pricelist_card_detail;
	}

	@Override
	protected void initView() {
		cardID = getIntent().getLongExtra("cardID", 0);
		mMultipleStatusView = (MultipleStatusView) findViewById(R.id.multiple_status_view);
		tv_cardname = (TextView) findViewById(R.id.tv_cardname);
		orgin_price = (TextView) findViewById(R.id.orgin_price);
		card_type = (TextView) findViewById(R.id.card_type);

		stored_value_ll = (LinearLayout) findViewById(R.id.stored_value_ll);
		stored_money = (TextView) findViewById(R.id.stored_money);

		item_time_ll = (LinearLayout) findViewById(R.id.item_time_ll);
		item_num = (TextView) findViewById(R.id.item_num);

		discount_ll = (LinearLayout) findViewById(R.id.discount_ll);
		tv_discount = (TextView) findViewById(R.id.tv_discount);

		right_card_price = (TextView) findViewById(R.id.right_card_price);
		right_card_name = (TextView) findViewById(R.id.right_card_name);

		bottom_content_ll = (LinearLayout) findViewById(R.id.bottom_content_ll);
		bottom_empty_ll = (LinearLayout) findViewById(R.id.bottom_empty_ll);
		card_item_num = (TextView) findViewById(R.id.card_item_num);
		mRecyclerView = (RecyclerView) findViewById(R.id.id_recyclerView);
		card_quanyi_tv = (TextView) findViewById(R.id.card_quanyi_tv);
	}

	@Override
	protected void setListener() {

	}

	@Override
	protected void initData() {
		WrapLinearLayoutManager gLayoutManager = new WrapLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
		gLayoutManager.setScrollEnabled(false);
		mRecyclerView.setLayoutManager(gLayoutManager);
		mRecyclerView.setItemAnimator(new DefaultItemAnimator());
		// The adapter is attached before the load starts, since loadSuccess adds rows to mAdapter.
		mAdapter = new ItemAdapter(this);
		mRecyclerView.setAdapter(mAdapter);

		// The loading state stays until the presenter calls loadSuccess or showLodeFaildView.
		showLoadingView();
		mPresenter.loadDetail(cardID);
	}

	@Override
	protected CardListPresenter createPresenter() {
		return new CardListPresenter(this, this);
	}

	@Override
	public void loadSuccess(DPObject dpObject) {
		mMultipleStatusView.showContent();
		String discription = dpObject.getString("cardPromoDescription");
		//		项目列表
		DPObject[] item_list = dpObject.getArray("cardTimeList");

		//		1:有权益没项目 2有项目没权益 3项目权益都有 4项目权益都没有
		if ((item_list != null && item_list.length > 0) || (discription != null && !"".equals(discription))) {
			bottom_content_ll.setVisibility(View.VISIBLE);
			bottom_empty_ll.setVisibility(View.GONE);
		} else {
			bottom_content_ll.setVisibility(View.GONE);
			bottom_empty_ll.setVisibility(View.VISIBLE);
		}
		//1.加载填充卡片
		updataCardData(dpObject);
		//2.填充列表
		updataItemData(dpObject);
		//3.加载权益
		updataCardQuanYi(dpObject);
	}

	/**
	 * A null or empty description shows the fixed placeholder text instead.
	 */
	private void updataCardQuanYi(DPObject dpObject) {
		String discription = dpObject.getString("cardPromoDescription");
		if (discription != null && !"".equals(discription)) {
			card_quanyi_tv.setText(discription);
		} else {
			card_quanyi_tv.setText("暂无卡权益说明");
		}
	}

	/**
	 * The count label uses the card's cardTimes value, not the number of rows: with cardTimes 5
	 * and two entries it reports 5 and shows two rows. Rows are appended to whatever the adapter
	 * already holds, since nothing here clears it. With no entries the list is hidden and the
	 * placeholder label is shown.
	 */
	private void updataItemData(DPObject dpObject) {
		int num = 0;
		DPObject[] items = dpObject.getArray("cardTimeList");
		if (items == null || items.length == 0) {
			card_item_num.setText("暂无项目信息");
			mRecyclerView.setVisibility(View.GONE);
		} else {
			num = dpObject.getInt("cardTimes");
			card_item_num.setText("项目次数 " + num + "次");
			for (int i = 0; i < items.length; i++) {
				DPObject item = items[i];
				mAdapter.addItem(item);
			}
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Collects the distinct "type" values of cardTypeList. It then shows stored_value_ll for type
	 * 1, item_time_ll for type 8 and discount_ll for type 4. A type that is not present hides its
	 * block with INVISIBLE, which keeps its space in the layout. A null or empty cardTypeList
	 * hides all three.
	 */
	private void updataCardData(DPObject dpObject) {
		DPObject[] cardtypes = dpObject.getArray("cardTypeList");
		List<Integer> list = new ArrayList<>();
		if (cardtypes != null && cardtypes.length > 0) {
			list.clear();
			for (int i = 0; i < cardtypes.length; i++) {
				int type = cardtypes[i].getInt("type");
				if (!list.contains(type)) {
					list.add(type);
				}
			}
		}
		tv_cardname.setText(dpObject.getString("name"));
		card_type.setText(dpObject.getString("cardTypeShowText"));

		long price = dpObject.getLong("price");
		String originPricestr = MoneyUtils.formatMoney(price);
		String pricestr = "";
		// The formatted price is placed into the format_price_string resource for the left price
		// label.
		pricestr = MoneyUtils.formatWithRes(originPricestr, R.string.format_price_string);
		orgin_price.setText(pricestr);
		//开始
		if (list.contains(1)) {
			stored_value_ll.setVisibility(View.VISIBLE);
			long balance = dpObject.getLong("initialAmount");
			String balancestr = "";
			balancestr = MoneyUtils.formatMoney(balance);
			stored_money.setText("\u00a5" + balancestr);
		} else {
			stored_value_ll.setVisibility(View.INVISIBLE);
		}
		if (list.contains(8)) {
			item_time_ll.setVisibility(View.VISIBLE);
			int balance = dpObject.getInt("cardTimes");
			itemNum(balance);
		} else {
			item_time_ll.setVisibility(View.INVISIBLE);
		}
		//   折扣
		if (list.contains(4)) {
			discount_ll.setVisibility(View.VISIBLE);

			String discount_str = dpObject.getString("discount");
			double parseDiscount = MoneyUtils.parseDouble(discount_str);
			// The parsed discount is multiplied by 10 before display. A parsed 0.8 becomes 8.0 and
			// shows as "8.0", since discount() uses plain string concatenation.
			discount(parseDiscount * 10);

		} else {
			discount_ll.setVisibility(View.INVISIBLE);
		}
		//右侧
		String rightPriceStr = MoneyUtils.formatMoney(dpObject.getLong("price"));
		right_card_price.setText("\u00a5" + rightPriceStr);
		right_card_name.setText(dpObject.getString("name"));
	}

	private void discount(double parseDiscount) {
		tv_discount.setText(parseDiscount + "");
	}

	private void itemNum(int balance) {
		item_num.setText(balance + "");
	}

	@Override
	public void showLoadingView() {
		mMultipleStatusView.showLoading();
	}

	@Override
	public void showLodeFaildView(String error) {
		mMultipleStatusView.showError();
	}

	@Override
	public void loadTypeSuccess(DPObject object) {

	}

	@Override
	public void loadTypeFailView(String error) {

	}

}
