/*
 * Shows the cashier tab page, where staff search members by keyword, pick one, and see that
 * member's details above the module grid. Typed text is debounced, filtered and sent to
 * CashMainViewModel as a keyword. Results come back through LiveData into a dropdown popup. A
 * picked row sets the pad client id, and the loaded client is handed to CashUserManager. Changes
 * to the current user arrive as a local broadcast carrying an "info" extra, which either fills the
 * detail view and the whiteboard's current client or resets both. Receivers and the EventBus
 * subscription are set up in onCreate and released in onDestroy.
 */
package com.dianping.kmmhd.cash.fragment;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.PopupWindowCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSONObject;
import com.dianping.agentsdk.framework.AgentDataHub;
import com.dianping.app.DPApplication;
import com.dianping.base.app.NovaActivity;
import com.dianping.kmmhd.base.constant.AppConstants;
import com.dianping.kmmhd.base.login.ShopInfo;
import com.dianping.kmmhd.base.login.ShopInfoManager;
import com.dianping.kmmhd.base.login.UserInfo;
import com.dianping.kmmhd.base.login.UserManager;
import com.dianping.kmmhd.base.util.AppRouter;
import com.dianping.kmmhd.base.util.GsonUtil;
import com.dianping.kmmhd.base.util.KeyboardUtil;
import com.dianping.kmmhd.babel.models.PadClientDTO;
import com.dianping.kmmhd.babel.models.PaySearchMemberItem;
import com.dianping.kmmhd.babel.models.PaySearchMemberItems;
import com.dianping.kmmhd.cash.R;
import com.dianping.kmmhd.cash.adapter.MemberSearchAdapter;
import com.dianping.kmmhd.cash.data.BaseTabPicassoViewModel;
import com.dianping.kmmhd.cash.data.CashMainViewModel;
import com.dianping.kmmhd.cash.data.CashUserManager;
import com.dianping.kmmhd.cash.event.GetUserDetailEvent;
import com.dianping.kmmhd.lib.util.CollectionUtils;
import com.dianping.util.ScreenUtils;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.meituan.android.common.statistics.Statistics;
import com.meituan.android.common.statistics.utils.Clock;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/cash/CashMainFragment")
public class CashMainFragment extends BaseTabPicassoGridFragment implements View.OnClickListener {

	/**
	 * Cap on the rows passed to the popup adapter; with 12 non-empty results, only subList(0, 8),
	 * the first eight, are shown.
	 */
	private static final int MAX_SEARCH_RESULTS = 8;

	// 白板中存储当前选择的客户信息的key
	private static final String CURRENT_CLIENT_KEY = "currentclient";
	@Override
	protected BaseTabPicassoViewModel createViewModel(){
		return newCashMainViewModel();
	}
	@Override
	protected int getLayoutId() {
		return R.layout.fragment_cash_main;
	}

	/**
	 * ViewModelProviders.of(this) scopes the model to this fragment, so the same instance comes
	 * back while the fragment lives; the request service is bound on every fetch.
	 */
	protected CashMainViewModel newCashMainViewModel() {
		CashMainViewModel viewModel;

		viewModel = ViewModelProviders.of(this).get(CashMainViewModel.class);
		viewModel.bindRequestService(mapiService());

		return viewModel;
	}
	@Override
	@NonNull
	protected String getWhiteBoardKey() {
		return "kmm_cashier_menu";
	}

	/**
	 *  会员查询结果弹框
	 */
	private PopupWindow searchPopup;
	/**
	 * Holds the debounced text-change stream created in bindSearchListeners, kept so onDestroy can
	 * dispose it.
	 */
	private Disposable searchSubscription;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// pageId must be set before any statistics call, since every click and view report in this
		// class passes it.
		pageId = Clock.getPageKey(this);
		// Each receiver and the EventBus registration made here has a matching unregister in
		// onDestroy.
		registerReceivers();
		EventBus.getDefault().register(this);
	}

	@Override
	public void onResume() {
		Statistics.setPageChannel(pageId,"cbg");
		Statistics.setPageCid(pageId,"c_7c7wmu2x");

		final Map<String, Object> kvMap = new HashMap<>();
		kvMap.put("poi_id", ShopInfoManager.getInstance().getShopInfo().getStatus());

		JSONObject custom = new JSONObject();
		final UserInfo userInfo = UserManager.getInstance().getUserInfo();
		// Falls back to 0 when no logged-in user info is present.
		custom.put("userid", userInfo != null ? userInfo.getUserAccountId() : 0);
		kvMap.put("custom", custom);

		Statistics.setPageParams(Clock.getPageKey(this),kvMap);

		super.onResume();
	}
	@Override
	public void onDestroy() {
		// Disposing stops a pending debounced keyword from reaching the view model after teardown,
		// and the open popup is dismissed so it does not outlive its anchor.
		if (searchSubscription != null) {
			searchSubscription.dispose();
			searchSubscription = null;
		}
		if (searchPopup != null && searchPopup.isShowing()) {
			searchPopup.dismiss();
		}

		super.onDestroy();
		// These are the three receivers created in registerReceivers.
		LocalBroadcastManager.getInstance(DPApplication.instance()).unregisterReceiver(userUpdateReceiver);
		LocalBroadcastManager.getInstance(DPApplication.instance()).unregisterReceiver(shopChangeReceiver);
		LocalBroadcastManager.getInstance(DPApplication.instance()).unregisterReceiver(logoutReceiver);
		// 解注册 EventBus
		EventBus.getDefault().unregister(this);

	}

	@Override
	protected String[] getRemoteConfigKeys() {
		return new String[]{"cashier_mainpage"};
	}

	@Override
	@NonNull
	protected ArrayList<ArrayList<String>> getDefaultConfig() {
		// Builds one row holding two modules: the item list first, then the shopping cart.
		ArrayList<ArrayList<String>> modules = new ArrayList<>();
		ArrayList<String> rowModules = new ArrayList<>();
		rowModules.add("KMMHDPicassoModules/picasso_cashier_shop_item_list_module");
		rowModules.add("KMMHDPicassoModules/picasso_cashier_shopping_cart_module");
		modules.add(rowModules);
		return modules;
	}

	@Override
	protected void subscribeToWhiteBoard(AgentDataHub dataHub) {
		super.subscribeToWhiteBoard(dataHub);
		// 顶部视图的左侧偏移
		dataHub.putInt("kmm_topView_left",
			AppConstants.DEFAULT_ITEM_SIZE_PX + ScreenUtils.getPixelSize(getContext(), getResources().getDimensionPixelSize(R.dimen.dp_52))
		);
	}

	// 更新用户信息的广播
	private UserUpdateReceiver userUpdateReceiver;
	// 切换门店的广播
	private ShopChangeReceiver shopChangeReceiver;
	private LogoutReceiver logoutReceiver;
	// 页面埋点标识
	private String pageId;
	// 顶部门店信息
	private TextView shopNameTv;
	// 顶部查询条信息
	private View searchLayout;
	private EditText searchEdit;
	private Button addMemberBtn;

	// 用户详情
	private View memberDetailLayout;
	private TextView memberNameTv;
	private TextView memberPhoneTv;
	private TextView memberGenderTv;
	private TextView memberDetailBtn;
	private TextView memberExitBtn;

	@Override
	public void onClick(View v) {
		// Only the three views given this listener in initViews reach here; any other id is
		// ignored.
		int id = v.getId();
		if (id == R.id.add_member_btn) {
			openAddMember();
		} else if (id == R.id.member_detail_btn) {
			openMemberDetail();
		} else if (id == R.id.member_exit_btn) {
			clearMember();
		}
	}

	// tab点击时上报埋点，并把行号写入白板
	@Override
	public void onTabClick(String ele, int row, int col, int index) {
		reportSearchStat();
		AgentDataHub dataHub = this.getWhiteBoard();
		if (dataHub != null) {
			final HashMap<String, Object> params = new HashMap<>();
			// The value stored under "row" is the index argument, not row; the map is written
			// under the element key ele.
			params.put("row", index);

			dataHub.putSerializable(ele, params);
		}

	}

	private void openMemberDetail() {
		Statistics.getChannel("cbg").writeModelClick(pageId, "b_s34en0tj", null, "c_7c7wmu2x");
		AppRouter.openUserInfoDialog((NovaActivity) getActivity(), 0);
	}

	// 清除当前用户
	private void clearMember() {
		// Does not touch the views itself; the reset is left to CashUserManager.
		CashUserManager.getInstance().broadcastUserCleared();
	}

	// 显示当前用户详情
	private void showMemberDetail(String info) {
		AgentDataHub dataHub = this.getWhiteBoard();
		if (dataHub != null) {
			// The same JSON is parsed twice: once into a plain map stored for whiteboard
			// subscribers, and once into PadClientDTO for the labels.
			final HashMap<String, Object> client = GsonUtil.getInstance().fromJson(info, HashMap.class);
			dataHub.putSerializable(CURRENT_CLIENT_KEY, client);
		}
		PadClientDTO net = GsonUtil.getInstance().fromJson(info, PadClientDTO.class);


		searchLayout.setVisibility(View.GONE);
		// Clearing the text also emits a text change, but the blank filter in bindSearchListeners
		// stops it from starting a search.
		searchEdit.getEditableText().clear();

		memberDetailLayout.setVisibility(View.VISIBLE);
		memberNameTv.setText(net.clientName);
		memberPhoneTv.setText(net.mobilePhone);
		// A sex of 1 shows male; any other value, including 0, shows female.
		memberGenderTv.setText(net.sex == 1 ? R.string.male : R.string.female);
	}

	// 退出用户选择
	private void resetMemberState() {
		AgentDataHub dataHub = this.getWhiteBoard();
		if (dataHub != null) {
			// The client is replaced with an empty map instead of being left stale, and "refresh"
			// is raised so whiteboard readers can reload.
			dataHub.putSerializable(CURRENT_CLIENT_KEY, new HashMap());
			dataHub.putBoolean("refresh", true);
		}

		((CashMainViewModel) viewModel).clearKeyword();
		((CashMainViewModel) viewModel).clearPadClientId();

		// 恢复显示默认view
		memberDetailLayout.setVisibility(View.GONE);
		searchLayout.setVisibility(View.VISIBLE);
	}

	// 查询结果点击
	private void onMemberSelected(PaySearchMemberItem paySearchMemberItem) {
		// Only sets the id; the detail is loaded by the view model and arrives through the
		// getPadClient observer in bindSearchListeners.
		Statistics.getChannel("cbg").writeModelView(pageId, "b_cwhoais3", null, "c_7c7wmu2x");
		((CashMainViewModel) viewModel).setPadClientId(paySearchMemberItem.userID);

	}

	// 新增用户
	private void openAddMember() {
		Statistics.getChannel("cbg").writeModelClick(pageId, "b_7s6enrrh", null, "c_7c7wmu2x");
		AppRouter.openUserAddDialog((NovaActivity) getActivity(), 0);
	}


	/**
	 * 设置搜索输入监听器
	 */
	private void bindSearchListeners() {
		// Filters are installed before the text stream subscribes, so rejected characters never
		// reach the search.
		searchEdit.setFilters(createSearchFilters());

		// 监听查询结果
		((CashMainViewModel) viewModel).getMemberResult().observe(this, new Observer<Pair<String, PaySearchMemberItems>>() {
			@Override
			public void onChanged(@Nullable Pair<String, PaySearchMemberItems> pair) {
				showMembers(pair);
			}

			public void showMembers(@Nullable Pair<String, PaySearchMemberItems> pair) {
				// A null pair is ignored and any open popup is left as is. The list is copied
				// because Arrays.asList is fixed-size and its iterator's remove throws
				// UnsupportedOperationException.
				if (pair != null) {
					// 复制一份可修改的列表，后面会移除空条目
					showSearchResults(new ArrayList<>(Arrays.asList(pair.second.items)), pair.first);
				}
			}
		});

		// 监听选中用户的详情
		((CashMainViewModel) viewModel).getPadClient().observe(this, new Observer<PadClientDTO>() {
			@Override
			public void onChanged(@Nullable PadClientDTO padClient) {
				showUser(padClient);
			}

			public void showUser(@Nullable PadClientDTO padClient) {
				// A null client means the lookup failed, so keyword and client id are cleared to
				// stop the failed query from lingering.
				if (padClient != null) {
					CashUserManager.getInstance().setUser(padClient);
				} else {
					Toast.makeText(getContext(), "获取用户信息失败", Toast.LENGTH_SHORT).show();
					((CashMainViewModel) viewModel).clearKeyword();
					((CashMainViewModel) viewModel).clearPadClientId();
				}
			}
		});

		// 监听输入，内容非空时按关键字查询会员
		searchSubscription = RxTextView.textChanges(searchEdit)
			.debounce(500, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
			.filter(new Predicate<CharSequence>() {
				@Override
				public boolean test(CharSequence charSequence) {
					// Whitespace-only text such as "   " trims to length 0 and is dropped. The
					// empty value textChanges emits on subscribe is dropped the same way, so only
					// text left standing 500 ms after the last keystroke is searched.
					return charSequence.toString().trim().length() > 0;
				}
			})
			.subscribe(new Consumer() {
				@Override
				public void accept(Object o) throws Exception {
					// The raw Consumer receives the CharSequence items emitted by textChanges, so
					// the cast holds.
					searchKeyword((CharSequence) o);
				}

				public void searchKeyword(CharSequence charSequence) {
					((CashMainViewModel) viewModel).setKeyword(charSequence.toString());
				}
			});
	}

	private InputFilter[] createSearchFilters() {
		return new InputFilter[]{
			new InputFilter() {

				// Checks only the inserted fragment, not the whole field. Pasting "ab-c" rejects
				// the entire paste by returning "", so nothing is inserted, while deletions have
				// an empty source and always pass.
				@Override
				public CharSequence filter(CharSequence source, int start, int end,
										   Spanned dest, int dstart, int dend) {

					// 如果包含特殊字符，则将输入置为空
					if (!(TextUtils.isEmpty(source)) && !Pattern.compile("^[\\u4e00-\\u9fa5_a-zA-Z0-9]+$").matcher(source.toString()).matches()) {
						Toast.makeText(getContext(), "请输入中英文或数字", Toast.LENGTH_SHORT).show();
						return "";
					}
					return source;
				}
			}
		};

	}

	/**
	 * Dismissing first means a new result replaces the old popup, and an empty result leaves no
	 * popup showing.
	 */
	private void showSearchResults(List<PaySearchMemberItem> items, String key) {
		// 提前判断是否需要关闭弹框
		if (searchPopup != null && searchPopup.isShowing()) {
			searchPopup.dismiss();
		}

		removeEmptyItems(items);
		// 结果为空时，不弹框
		if (CollectionUtils.isEmpty(items)) {
			return;
		}

		View searchResultLayout = LayoutInflater.from(getContext()).inflate(R.layout.popup_search_member, null);
		RecyclerView recyclerView = searchResultLayout.findViewById(R.id.search_result);
		recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
		// subList gives a view of the first MAX_SEARCH_RESULTS items, so the adapter never sees
		// more than eight rows.
		MemberSearchAdapter adapter = new MemberSearchAdapter(
			items.size() > MAX_SEARCH_RESULTS ? items.subList(0, MAX_SEARCH_RESULTS) : items,
			key
		);
		// After a pick, the popup closes and the soft keyboard hides, so the detail view that
		// follows is not covered.
		adapter.setMemberSelectListener(new MemberSearchAdapter.OnMemberSelectListener() {
			@Override
			public void onMemberSelected(PaySearchMemberItem member) {
				CashMainFragment.this.onMemberSelected(member);
				// 收起pop
				searchPopup.dismiss();
				//收起软键盘
				KeyboardUtil.hideKeyboard(DPApplication.instance(), searchEdit);
			}
		});

		recyclerView.setAdapter(adapter);

		searchPopup = new PopupWindow(getContext());
		searchPopup.setContentView(searchResultLayout);
		// 设置背景，响应返回等系统事件
		searchPopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_search_user));
		// 允许点击弹框外部区域
		searchPopup.setOutsideTouchable(true);
		// Anchored directly below the search field with zero offsets.
		PopupWindowCompat.showAsDropDown(searchPopup, searchEdit, 0, 0, Gravity.BOTTOM);
	}

	/**
	 * Drops an entry only when both name and phone are empty; an entry with an empty name but a
	 * phone number stays.
	 */
	private void removeEmptyItems(List<PaySearchMemberItem> items) {
		Iterator<PaySearchMemberItem> iter = items.iterator();
		while (iter.hasNext()) {
			PaySearchMemberItem item = iter.next();
			if (TextUtils.isEmpty(item.userName) && TextUtils.isEmpty(item.userPhoneNumber)) {
				iter.remove();
			}
		}
	}

	@Override
	protected void initViews(View parent) {
		// All views are looked up before bindSearchListeners runs, because it uses searchEdit.
		// super.initViews runs last.
		searchLayout = parent.findViewById(R.id.search_layout);
		searchEdit = parent.findViewById(R.id.cash_search_edit);
		addMemberBtn = parent.findViewById(R.id.add_member_btn);

		memberDetailLayout = parent.findViewById(R.id.member_detail_layout);
		memberNameTv = parent.findViewById(R.id.member_name_tv);
		memberPhoneTv = parent.findViewById(R.id.member_phone_tv);
		memberGenderTv = parent.findViewById(R.id.member_gender_tv);
		memberDetailBtn = parent.findViewById(R.id.member_detail_btn);
		memberExitBtn = parent.findViewById(R.id.member_exit_btn);

		shopNameTv = parent.findViewById(R.id.shop_name_tv);
		// The shop name is read once here; ShopChangeReceiver refreshes it afterwards.
		shopNameTv.setText(ShopInfoManager.getInstance().getShopInfo().getShopName());

		addMemberBtn.setOnClickListener(this);
		bindSearchListeners();

		memberDetailBtn.setOnClickListener(this);
		memberExitBtn.setOnClickListener(this);

		super.initViews(parent);
	}

	/**
	 * All three receivers use the application-level LocalBroadcastManager, so they are delivered
	 * only in-process.
	 */
	private void registerReceivers() {
		userUpdateReceiver = new UserUpdateReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.dianping.kmmhd.ACTION_UPDATE_USER");
		LocalBroadcastManager.getInstance(DPApplication.instance()).registerReceiver(userUpdateReceiver, intentFilter);

		shopChangeReceiver = new ShopChangeReceiver();
		IntentFilter intentFilter2 = new IntentFilter();
		intentFilter2.addAction("changeShopNotification");
		LocalBroadcastManager.getInstance(DPApplication.instance()).registerReceiver(shopChangeReceiver, intentFilter2);

		logoutReceiver = new LogoutReceiver();
		IntentFilter intentFilter3 = new IntentFilter();
		intentFilter3.addAction("com.dianping.kmmhd.ACTION_LOGOUT");
		LocalBroadcastManager.getInstance(DPApplication.instance()).registerReceiver(logoutReceiver, intentFilter3);
	}

	private void reportSearchStat() {
		final Map<String, Object> kvMap = new HashMap<>();

		JSONObject custom = new JSONObject();
		// Reports the current client's id as a string, or "0" when no user is selected.
		if (CashUserManager.getInstance().hasUser()) {
			custom.put("userid", String.valueOf(CashUserManager.getInstance().getUser().clientId));
		} else {
			custom.put("userid", "0");
		}
		kvMap.put("custom", custom);

		String pageIdStr = pageId;
		Statistics.getChannel("cbg").writeModelClick(pageIdStr, "b_d5fx1qgq", kvMap, "c_7c7wmu2x");
	}


	private class UserUpdateReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			final String userInfo = intent.getStringExtra("info");
			// A missing or empty extra means the user was cleared; otherwise the extra is the
			// selected client as JSON.
			if (TextUtils.isEmpty(userInfo)) {
				resetMemberState();
			} else {
				showMemberDetail(userInfo);
			}
		}
	}

	private class ShopChangeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			ShopInfo info = ShopInfoManager.getInstance().getShopInfo();
			// A null shop info ignores the broadcast, leaving the user and the shop name
			// unchanged.
			if (info != null) {
				// 切换门店后清除当前用户
				CashUserManager.getInstance().broadcastUserCleared();
				shopNameTv.setText(info.getShopName());
			}
		}
	}

	/**
	 * On logout, only CashUserManager's user is cleared; the views are not touched here.
	 */
	private class LogoutReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// 登出
			CashUserManager.getInstance().clearUser();
		}
	}


	// 收到用户详情事件后，加载该用户
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onGetUserDetailEvent(GetUserDetailEvent event) {
		((CashMainViewModel) viewModel).setPadClientId(event.getUserId());
	}
}
