/*
 * Builds a three-tab price list page (项目, 商品, 卡项), each tab holding a PriceGridFragment, with a
 * row of single-choice filter buttons above the tab being shown. Filter lists arrive as local
 * broadcasts: the receiver parses the JSON, and renderFilter rebuilds that type's RadioGroup. A
 * list of up to six items gets one button each; a longer list gets five buttons plus a "more"
 * button that opens a popup of the rest. Picking a filter, inline or in the popup, records its id
 * in selectedIds under the current tab's type and broadcasts the choice as JSON. The ViewPager
 * position decides which group is visible and which type the popup and selections use.
 */
package com.dianping.kmmhd.pricelist.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.util.SparseArrayCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.PopupWindowCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dianping.agentsdk.framework.AgentDataHub;
import com.dianping.agentsdk.framework.AgentUtils;
import com.dianping.app.DPApplication;
import com.dianping.kmmhd.base.constant.AppConstants;
import com.dianping.kmmhd.base.ui.fragment.KmmBaseFragment;
import com.dianping.kmmhd.base.ui.widget.tagflow.FlowLayout;
import com.dianping.kmmhd.base.ui.widget.tagflow.TagAdapter;
import com.dianping.kmmhd.base.ui.widget.tagflow.TagFlowLayout;
import com.dianping.kmmhd.base.util.GsonUtil;
import com.dianping.kmmhd.base.util.KmmUtils;
import com.dianping.kmmhd.lib.util.CollectionUtils;
import com.dianping.kmmhd.pricelist.R;
import com.dianping.kmmhd.pricelist.adapter.PicassoFragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * 添加筛选页
 */
public class PriceListContentFragment extends KmmBaseFragment implements View.OnClickListener {

    /**
     * Type codes for the three tabs: they key selectedIds, pick the group, button and overflow
     * lists in the switch helpers, are sent in broadcasts, and are added to the index to form
     * inline button ids.
     */
    private static final int TYPE_PROJECT = 1;
    private static final int TYPE_GOOD = 2;
    private static final int TYPE_CARD = 10000;
    /**
     * Past this many items the row shows MAX_INLINE_COUNT - 1 item buttons plus a "more" button,
     * so it never holds more than six buttons.
     */
    private static final int MAX_INLINE_COUNT = 6;  // 最大显示6个

    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Pixel width left for the filter row, set once the tab strip has been laid out;
     * calcButtonWidth divides it among the buttons.
     */
    private int availableWidth;

    private RadioGroup projectGroup;
    private RadioGroup goodGroup;
    private RadioGroup cardGroup;

    private PopupWindow popupWindow;
    private RadioButton moreProjectButton;
    private RadioButton moreGoodButton;
    private RadioButton moreCardButton;
    private List<RadioButton> projectButtons = new ArrayList<>();   // 项目筛选前5个按钮(不包含更多)
    private List<RadioButton> goodButtons = new ArrayList<>();
    private List<RadioButton> cardButtons = new ArrayList<>();
    /**
     * Overflow items shown in the popup; replaced by storeOverflowItems and read by pager position
     * through getItemsForType.
     */
    private List<FilterDataItem> projectItems = new ArrayList<>();  // 项目更多筛选项
    private List<FilterDataItem> goodItems = new ArrayList<>();
    private List<FilterDataItem> cardItems = new ArrayList<>();

    private List<PriceGridFragment> gridFragments = new ArrayList<>();

    /**
     * Maps a pager position to its type code for broadcastSelection; currentTypeId keeps the same
     * mapping in a switch.
     */
    private static final List<Integer> TAB_TYPES = new ArrayList<>(3);  // 对应ViewPager的3个tab

    static {
        TAB_TYPES.add(TYPE_PROJECT);
        TAB_TYPES.add(TYPE_GOOD);
        TAB_TYPES.add(TYPE_CARD);
    }

    /**
     * Last selected item id per type code, starting as empty strings so the first render checks
     * the first item; written by inline buttons and the popup, read by renderFilter and by the
     * popup's preselection.
     */
    private SparseArrayCompat<String> selectedIds;
    /**
     * Changed only in onPageSelected; popups, selections and broadcasts all resolve their type
     * from it.
     */
    private int currentPosition = 0; // 当前ViewPager选中的tab

    private FilterResultReceiver filterReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        selectedIds = new SparseArrayCompat<>();
        selectedIds.put(TYPE_PROJECT, "");
        selectedIds.put(TYPE_GOOD, "");
        selectedIds.put(TYPE_CARD, "");

        // Registered on the app-wide LocalBroadcastManager and removed in onDestroy; each
        // "HomePriceQueryCategoryList" broadcast rebuilds one filter row.
        filterReceiver = new FilterResultReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("HomePriceQueryCategoryList");
        LocalBroadcastManager.getInstance(DPApplication.instance()).registerReceiver(filterReceiver, filter);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pricelist_content, container, false);
        bindViews(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Closes an open popup before the view goes away, because the popup is anchored to a
        // button in that view.
        dismissPopup();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(DPApplication.instance()).unregisterReceiver(filterReceiver);
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.filter_more_btn_project
                || vId == R.id.filter_more_btn_good
                || vId == R.id.filter_more_btn_card) {
            // Tapping an already-checked RadioButton fires no checked-change listener, so this
            // click path is what reopens the popup. On a first tap the checked-change listener
            // runs before onClick and has already shown the popup, so the isShowing check stops a
            // second one.
            boolean changed = ((RadioButton) v).isChecked();
            if (changed && (popupWindow == null || !popupWindow.isShowing())) {
                showMorePopup();
            }
        }
    }

    private void bindViews(View view) {
        tabLayout = (TabLayout) view.findViewById(R.id.tab_layout);
        // Posted so it runs after layout, when tabLayout.getWidth() is real; until then
        // availableWidth is 0. Example on a 1080px screen where 50dp = 150px and 12dp = 36px, with
        // a 400px tab strip: 1080 - 150 - 72 - 400 = 458px.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                // tabLayout全部加载完成时,计算一下可用宽度
                int screenWidth = AgentUtils.getScreenWidthPixels(DPApplication.instance()) - getResources().getDimensionPixelSize(R.dimen.dp_50);
                availableWidth = screenWidth - getResources().getDimensionPixelSize(R.dimen.dp_12) * 2  // 最左边最右边都有12dp空白
                        - tabLayout.getWidth();
            }
        });

        viewPager = (ViewPager) view.findViewById(R.id.items_viewpager);
        setupViewPager();

        // The three groups are stacked in one FrameLayout, and showFilterGroup keeps only the
        // current tab's group visible; project starts visible to match page 0.
        FrameLayout filterViewLayout = (FrameLayout) view.findViewById(R.id.filter_view_layout);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        projectGroup = new RadioGroup(getContext());
        projectGroup.setOrientation(LinearLayout.HORIZONTAL);
        goodGroup = new RadioGroup(getContext());
        goodGroup.setOrientation(LinearLayout.HORIZONTAL);
        cardGroup = new RadioGroup(getContext());
        cardGroup.setOrientation(LinearLayout.HORIZONTAL);
        goodGroup.setVisibility(View.GONE);
        cardGroup.setVisibility(View.GONE);
        filterViewLayout.addView(projectGroup, params);
        filterViewLayout.addView(goodGroup, params);
        filterViewLayout.addView(cardGroup, params);
    }

    /**
     * 设置ViewPager
     */
    private void setupViewPager() {
        gridFragments.add(createGridFragment(TYPE_PROJECT));
        gridFragments.add(createGridFragment(TYPE_GOOD));
        gridFragments.add(createGridFragment(TYPE_CARD));

        List<String> titleList = new ArrayList<>();
        titleList.add("项目");
        titleList.add("商品");
        titleList.add("卡项");
        PicassoFragmentPagerAdapter pagerAdapter = new PicassoFragmentPagerAdapter(getChildFragmentManager(), gridFragments, titleList);
        viewPager.setAdapter(pagerAdapter);
        // A limit equal to the page count keeps all three grid fragments alive while switching
        // tabs.
        viewPager.setOffscreenPageLimit(pagerAdapter.getCount());
        tabLayout.setupWithViewPager(viewPager);

        KmmUtils.setTabPadding(getActivity(), tabLayout, 30, 30);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Saved before the group is switched so later selections and popups use the new
                // tab's type.
                currentPosition = position;
                showFilterGroup(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Tags each grid with its tab type under the whiteboard key "priceListTabType"; the tag is
     * skipped when getWhiteBoard returns null.
     */
    private PriceGridFragment createGridFragment(int actionType) {
        PriceGridFragment fragment = new PriceGridFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("pagecontaineroutermargin", new Rect(AppConstants.DEFAULT_ITEM_SIZE_PX, 0, 0, 0));
        bundle.putBoolean("needstableid", true);
        bundle.putBoolean("dragrefresh", true);
        fragment.setArguments(bundle);
        AgentDataHub dataHub = fragment.getWhiteBoard();
        if (dataHub != null) {
            dataHub.putInt("priceListTabType", actionType);
        }
        return fragment;
    }

    /**
     * 根据当前selectedPosition显示对应的筛选框
     *
     * @param selectedPosition 当前ViewPager选中的Position
     */
    private void showFilterGroup(int selectedPosition) {
        // Positions outside 0..2 leave every group's visibility unchanged.
        switch (selectedPosition) {
            case 0:
                projectGroup.setVisibility(View.VISIBLE);
                goodGroup.setVisibility(View.GONE);
                cardGroup.setVisibility(View.GONE);
                break;
            case 1:
                projectGroup.setVisibility(View.GONE);
                goodGroup.setVisibility(View.VISIBLE);
                cardGroup.setVisibility(View.GONE);
                break;
            case 2:
                projectGroup.setVisibility(View.GONE);
                goodGroup.setVisibility(View.GONE);
                cardGroup.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * 筛选框内容
     *
     * @param data 筛选框对应的Item
     * @param type 筛选框对应的项目、商品、卡项
     */
    private void renderFilter(List<FilterDataItem> data, final int type) {
        // Null for an unknown type code, in which case nothing is rendered.
        RadioGroup targetGroup = getGroupForType(type);
        if (targetGroup != null) {
            targetGroup.removeAllViews();    // 重置控件
            List<RadioButton> targetButtons = getButtonsForType(type);
            if (targetButtons != null) {
                // Clearing both the views and the button list makes a repeated broadcast for the
                // same type replace the row rather than add to it.
                targetButtons.clear();
                RadioGroup.LayoutParams buttonParams = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // 8dp gap before each button; calcButtonWidth subtracts it once per button.
                buttonParams.leftMargin = AgentUtils.dip2px(DPApplication.instance(), 8.0F);

                int realItemCount = data.size();
                // The selection is looked up with this list's own type. An empty or unknown id
                // gives index 0, so the first item is checked.
                int selectedIndex = indexOfItem(data, selectedIds.get(type));
                // With six items or fewer, every item gets its own button and there is no "more"
                // button; for example, 4 items give 4 buttons, each limited to a quarter of the
                // row.
                if (realItemCount <= MAX_INLINE_COUNT) {
                    addButtons(targetGroup, targetButtons, data, buttonParams, type, selectedIndex, false);
                } else {
                    // Inline buttons cover indices 0..4, so an index of 5 or more lives in the
                    // popup. Example with 8 items and the stored id at index 6: "more" is titled
                    // with item 6's name and created checked, and none of the five inline buttons
                    // is checked.
                    boolean needsShowOriginData = selectedIndex > MAX_INLINE_COUNT - 2;     // 选中项在更多筛选项中时,"更多"显示该项的名称
                    String moreTitle = (needsShowOriginData ? data.get(selectedIndex).getItemName() : getString(R.string.more));
                    // subList(0, 5) gives the five inline items; the sixth slot goes to the "more"
                    // button.
                    List<FilterDataItem> items = data.subList(0, MAX_INLINE_COUNT - 1);
                    addButtonsWithMore(targetGroup, targetButtons, items, buttonParams, type, selectedIndex, moreTitle, needsShowOriginData);
                    storeOverflowItems(data, type);
                }
            }
        }
    }

    /**
     * Keeps the popup's items from index MAX_INLINE_COUNT - 1 onward, the ones after the five
     * inline buttons, so with 8 items the popup gets data[5..7]. subList returns a view backed by
     * data, not a copy.
     */
    private void storeOverflowItems(List<FilterDataItem> data, int type) {
        switch (type) {
            case TYPE_PROJECT:
                projectItems.clear();
                projectItems = data.subList(MAX_INLINE_COUNT - 1, data.size());
                break;
            case TYPE_GOOD:
                goodItems.clear();
                goodItems = data.subList(MAX_INLINE_COUNT - 1, data.size());
                break;
            case TYPE_CARD:
                cardItems.clear();
                cardItems = data.subList(MAX_INLINE_COUNT - 1, data.size());
                break;
        }
    }

    /**
     * Creates one checkable button per item and checks only the one at selectedIndex. Ids are
     * index plus type code, so the third project item (index 2, type 1) gets id 3. When a "more"
     * button follows, widths are divided by MAX_INLINE_COUNT so that five buttons plus "more"
     * share the row.
     */
    private void addButtons(RadioGroup radioGroup, List<RadioButton> radioButtonList, List<FilterDataItem> data, RadioGroup.LayoutParams buttonParams, int type, int selectedIndex, boolean hasMoreButton) {
        RadioButton radioButton;
        int itemCount = data.size();
        int maxWidth = calcButtonWidth(hasMoreButton ? MAX_INLINE_COUNT : itemCount, buttonParams.leftMargin);
        for (int i = 0; i < itemCount; i++) {
            radioButton = createCheckableButton(data.get(i), i == selectedIndex);
            radioButton.setMaxWidth(maxWidth);
            radioButton.setId(i + type);
            radioButtonList.add(radioButton);
            radioGroup.addView(radioButton, buttonParams);
        }
    }

    /**
     * Inline buttons come first and "more" last, so "more" sits at the row's end; shouldReset
     * decides whether "more" starts checked.
     */
    private void addButtonsWithMore(RadioGroup radioGroup, List<RadioButton> radioButtonList, List<FilterDataItem> data, RadioGroup.LayoutParams buttonParams, int type, int selectedIndex, String moreTitle, boolean shouldReset) {
        addButtons(radioGroup, radioButtonList, data, buttonParams, type, selectedIndex, true);
        addMoreButton(radioGroup, buttonParams, type, moreTitle, shouldReset);
    }

    /**
     * Returns the first match when several items share the id.
     */
    private int indexOfItem(List<FilterDataItem> data, String selectedId) {
        int index = 0;
        if (!TextUtils.isEmpty(selectedId)) {
            for (int i = 0; i < data.size(); i++) {
                if (TextUtils.equals(data.get(i).getItemId(), selectedId)) {
                    index = i;
                    break;
                }
            }
        }
        return index;
    }

    /**
     * 添加"更多"
     *
     * @param radioGroup 父布局
     * @param moreTitle  "更多"显示的文字
     */
    private void addMoreButton(RadioGroup radioGroup, RadioGroup.LayoutParams buttonParams, int type, String moreTitle, boolean changeToOrigin) {
        // A throwaway item that carries only the title; its id stays null.
        FilterDataItem adapter = new FilterDataItem();
        adapter.setItemName(moreTitle);
        final RadioButton moreButton = createFilterButton(adapter);
        // The checked state is set before the listener is attached, so a "more" button created
        // checked does not open the popup during rendering. Adding a checked button to a
        // RadioGroup makes it the group's checked button.
        moreButton.setChecked(changeToOrigin);
        moreButton.setMaxWidth(calcButtonWidth(MAX_INLINE_COUNT, buttonParams.leftMargin));

        // The previous "more" button of this type is removed and replaced; the fixed resource ids
        // let onClick recognise a "more" button of any type.
        switch (type) {
            case TYPE_PROJECT:
                if (moreProjectButton != null) {
                    radioGroup.removeView(moreProjectButton);
                }
                moreProjectButton = moreButton;
                moreProjectButton.setId(R.id.filter_more_btn_project);
                radioGroup.addView(moreProjectButton, buttonParams);
                break;
            case TYPE_GOOD:
                if (moreGoodButton != null) {
                    radioGroup.removeView(moreGoodButton);
                }
                moreGoodButton = moreButton;
                moreGoodButton.setId(R.id.filter_more_btn_good);
                radioGroup.addView(moreGoodButton, buttonParams);
                break;
            case TYPE_CARD:
                if (moreCardButton != null) {
                    radioGroup.removeView(moreCardButton);
                }
                moreCardButton = moreButton;
                moreCardButton.setId(R.id.filter_more_btn_card);
                radioGroup.addView(moreCardButton, buttonParams);
                break;
        }
        // When an inline button is checked, the RadioGroup unchecks "more", and this listener
        // restores the "更多" text that a popup choice may have replaced.
        moreButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    showMorePopup();
                } else {    // 取消选中时恢复"更多"文字
                    moreButton.setText(R.string.more);
                }
            }
        });
        moreButton.setOnClickListener(PriceListContentFragment.this);
    }

    /**
     * 计算每个RadioButton的最大宽度
     */
    private int calcButtonWidth(int buttonCount, int leftMargin) {
        // Example: availableWidth 458 and a 24px margin over 6 buttons gives (458 - 144) / 6 =
        // 52px per button, using integer division.
        return (availableWidth - buttonCount * leftMargin) / buttonCount;
    }

    /**
     * 创建筛选Button
     */
    private RadioButton createFilterButton(FilterDataItem adapter) {
        // Inflated without a parent, so the LayoutParams passed to addView set the button's size.
        LayoutInflater layoutInflater = LayoutInflater.from(DPApplication.instance());
        RadioButton button = (RadioButton) layoutInflater.inflate(R.layout.view_filter_radiobutton, null);
        button.setText(adapter.getItemName());
        return button;
    }

    /**
     * The listener is attached after setChecked, so the initial checked state sends no broadcast.
     * On check it stores this item's id under the type of the tab shown at that moment (from
     * currentTypeId) and broadcasts it. Unchecks are ignored because the newly checked button
     * carries the change.
     */
    private RadioButton createCheckableButton(final FilterDataItem adapter, boolean isChecked) {
        RadioButton button = createFilterButton(adapter);
        button.setChecked(isChecked);
        button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) { // 只需要关注被选中的Button就可以
                    selectedIds.put(currentTypeId(), adapter.getItemId());
                    broadcastSelection(adapter);
                }
            }
        });
        return button;
    }

    private void showMorePopup() {
        // Both the overflow list and the anchor button come from the current pager position;
        // nothing is shown when that tab has no overflow items.
        List<FilterDataItem> popupData = getItemsForType(currentPosition);
        if (CollectionUtils.isEmpty(popupData)) {
            return;
        }
        RadioButton moreButton = getMoreButtonForType(currentPosition);
        if (moreButton != null) {
            // Any open popup is closed first, so at most one is showing.
            dismissPopup();
            View contentView = createPopupContent(popupData);
            popupWindow = new PopupWindow(getContext());
            popupWindow.setContentView(contentView);
            popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_filter_more));
            // Outside touches dismiss the popup; Gravity.END aligns it to the end edge of the
            // "more" button.
            popupWindow.setOutsideTouchable(true);
            PopupWindowCompat.showAsDropDown(popupWindow, moreButton, 0, 0, Gravity.END);
        }
    }

    private View createPopupContent(List<FilterDataItem> popupData) {
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.popup_filter_more, null);
        final TagFlowLayout tagFlowLayout = (TagFlowLayout) contentView.findViewById(R.id.filter_grid_layout);
        // Single choice inside the popup, matching the radio behaviour of the inline row.
        tagFlowLayout.setMaxSelectCount(1);
        TagAdapter<FilterDataItem> tagAdapter = new TagAdapter<FilterDataItem>(popupData) {

            @Override
            public View getView(FlowLayout parent, int position, FilterDataItem dataItem) {
                LayoutInflater layoutInflater = LayoutInflater.from(DPApplication.instance());
                TextView textView = (TextView) layoutInflater.inflate(R.layout.view_filter_more_tag, parent, false);
                textView.setText(dataItem.getItemName());
                return textView;
            }
        };
        // 设置"更多"Item的初始选中项
        for (int i = 0; i < popupData.size(); i++) {
            if (TextUtils.equals(popupData.get(i).getItemId(), selectedIds.get(currentTypeId()))) {
                tagAdapter.setSelectedList(new int[]{i});
                break;
            }
        }
        tagFlowLayout.setAdapter(tagAdapter);
        tagFlowLayout.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {
                // Acts only when exactly one tag is selected; an empty set leaves the popup open
                // and the state unchanged.
                if (!CollectionUtils.isEmpty(selectPosSet) && selectPosSet.size() <= 1) {
                    dismissPopup();
                    RadioButton moreButton = getMoreButtonForType(currentPosition);
                    if (moreButton != null) {
                        List<FilterDataItem> items = getItemsForType(currentPosition);
                        if (!CollectionUtils.isEmpty(items)) {
                            // The set's one position indexes the same overflow list the adapter
                            // was built from, looked up again by pager position.
                            FilterDataItem item = items.get(new ArrayList<>(selectPosSet).get(0));
                            if (item != null) {
                                // Stores the id, shows the chosen name on "more" and broadcasts,
                                // which is the same thing an inline button does.
                                selectedIds.put(currentTypeId(), item.getItemId());
                                moreButton.setText(item.getItemName());
                                broadcastSelection(item);
                            }
                        }
                    }
                }
            }
        });
        return contentView;
    }

    /**
     * Returns whether a showing popup was closed; does nothing when no popup exists or it is
     * already hidden.
     */
    private boolean dismissPopup() {
        boolean dismissed = false;
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            dismissed = true;
        }
        return dismissed;
    }

    /**
     * Sends the chosen item id and the current tab's type code as JSON under "info". Example:
     * choosing an item with id "12" on the card tab (position 2) sends selectCategoryPageType "12"
     * and priceListTabType "10000".
     */
    private void broadcastSelection(FilterDataItem adapter) {
        FilterOutPutData outputData = new FilterOutPutData();
        outputData.setSelectCategoryPageType(adapter.getItemId());
        outputData.setPriceListTabType(String.valueOf(TAB_TYPES.get(currentPosition)));
        Intent intent = new Intent("com.dianping.kmmhd.Price_Category_SelectType");
        intent.putExtra("info", GsonUtil.getInstance().toJson(outputData));
        LocalBroadcastManager.getInstance(DPApplication.instance()).sendBroadcast(intent);
    }

    /**
     * This lookup and getButtonsForType take a type code and return null for an unmatched code.
     */
    private RadioGroup getGroupForType(int type) {
        RadioGroup targetGroup = null;
        switch (type) {
            case TYPE_PROJECT:
                targetGroup = projectGroup;
                break;
            case TYPE_GOOD:
                targetGroup = goodGroup;
                break;
            case TYPE_CARD:
                targetGroup = cardGroup;
                break;
        }
        return targetGroup;
    }

    private List<RadioButton> getButtonsForType(int type) {
        List<RadioButton> targetButtons = null;
        switch (type) {
            case TYPE_PROJECT:
                targetButtons = projectButtons;
                break;
            case TYPE_GOOD:
                targetButtons = goodButtons;
                break;
            case TYPE_CARD:
                targetButtons = cardButtons;
                break;
        }
        return targetButtons;
    }

    /**
     * This lookup and getMoreButtonForType take a pager position (0 project, 1 good, 2 card) and
     * return null for any other position.
     */
    private List<FilterDataItem> getItemsForType(int position) {
        List<FilterDataItem> items = null;
        switch (position) {
            case 0:
                items = projectItems;
                break;
            case 1:
                items = goodItems;
                break;
            case 2:
                items = cardItems;
                break;
        }
        return items;
    }

    private RadioButton getMoreButtonForType(int position) {
        RadioButton moreButton = null;
        switch (position) {
            case 0:
                moreButton = moreProjectButton;
                break;
            case 1:
                moreButton = moreGoodButton;
                break;
            case 2:
                moreButton = moreCardButton;
                break;
        }
        return moreButton;
    }

    /**
     * Converts currentPosition to its type code, using the same mapping as TAB_TYPES; any other
     * position falls back to TYPE_PROJECT.
     */
    private int currentTypeId() {
        int typeId = TYPE_PROJECT;
        switch (currentPosition) {
            case 0:
                typeId = TYPE_PROJECT;
                break;
            case 1:
                typeId = TYPE_GOOD;
                break;
            case 2:
                typeId = TYPE_CARD;
                break;
        }
        return typeId;
    }


    @Keep
    private static class FilterDataItem {
        private String itemName;
        private String itemId;

        public String getItemName() {
            return itemName;
        }

        public void setItemName(String itemName) {
            this.itemName = itemName;
        }

        public String getItemId() {
            return itemId;
        }

        public void setItemId(String itemId) {
            this.itemId = itemId;
        }
    }

    /**
     * Shape of the incoming "info" JSON: a type code choosing which row to rebuild, and the items
     * for it.
     */
    @Keep
    private static class FilterData {
        private int type;
        private List<FilterDataItem> list;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public List<FilterDataItem> getList() {
            return list;
        }

        public void setList(List<FilterDataItem> list) {
            this.list = list;
        }
    }

    /**
     * Shape of the outgoing selection JSON, serialized by Gson in broadcastSelection.
     */
    @Keep
    private static class FilterOutPutData {
        private String selectCategoryPageType; // 筛选框id
        private String priceListTabType;       // 分tab type

        public String getSelectCategoryPageType() {
            return selectCategoryPageType;
        }

        public void setSelectCategoryPageType(String selectCategoryPageType) {
            this.selectCategoryPageType = selectCategoryPageType;
        }

        public String getPriceListTabType() {
            return priceListTabType;
        }

        public void setPriceListTabType(String priceListTabType) {
            this.priceListTabType = priceListTabType;
        }
    }

    /**
     * An inner, non-static class, so it can call renderFilter on this fragment.
     */
    private class FilterResultReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String filterStr = intent.getStringExtra("info");
            // A missing or empty payload is ignored; any exception from parsing or rendering, such
            // as a null list, is caught and printed.
            if (!TextUtils.isEmpty(filterStr)) {
                try {
                    FilterData data = GsonUtil.getInstance().fromJson(filterStr, FilterData.class);
                    // The type comes from the payload, not from the current tab, so a hidden row
                    // can be rebuilt too.
                    int type = data.getType();
                    renderFilter(data.getList(), type);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
