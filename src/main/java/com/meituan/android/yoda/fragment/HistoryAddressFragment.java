/*
 * Shows the history addresses returned by the verification request and lets the user tick exactly
 * the number the server asks for, then submits their geohashes for verification. onViewCreated
 * builds the views and calls loadGeolocation, which parses the "prompt" payload into a Geolocation
 * and refills the items list that the AddressAdapter holds by reference. Taps in the adapter
 * report the selected geohashes through addressItemSelectCallback, and the next button is enabled
 * only while that count equals selectcnt. submitChecked sends the kept selection as a JSON array
 * and passes outcomes on to verifyCallback, while list height is recomputed in a task posted after
 * each refill.
 */
package com.meituan.android.yoda.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.meituan.android.yoda.R;
import com.meituan.android.yoda.report.error.ErrorReporter;
import com.meituan.android.yoda.bean.Geolocation;
import com.meituan.android.yoda.bean.Item;
import com.meituan.android.yoda.bean.Prompt;
import com.meituan.android.yoda.bean.YodaResult;
import com.meituan.android.yoda.interfaces.RequestCallback;
import com.meituan.android.yoda.interfaces.ResultCallback;
import com.meituan.android.yoda.interfaces.VerifyCallback;
import com.meituan.android.yoda.theme.UiThemeManager;
import com.meituan.android.yoda.retrofit.Error;
import com.meituan.android.yoda.util2.YodaLog;
import com.meituan.android.yoda.util2.YodaUtils;
import com.meituan.android.yoda.widget.decoration.DividerItemDecoration;
import com.meituan.android.yoda.widget.drawable.SpinnerDrawable;
import com.meituan.android.yoda.widget.view.BaseButton;
import com.meituan.android.yoda.widget.view.RoundCheckBox;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;

/**
 * 历史地址验证Fragment
 */
public class HistoryAddressFragment extends BaseFragment {

    private TextView tipView = null;

    private View refreshView;
    private View refreshImageView;

    private BaseButton nextButton = null;

    /**
     * Last selection whose size matched selectCount, copied from the adapter; submitChecked reads
     * it, and it is cleared whenever the list is reloaded or emptied.
     */
    private ArrayList<String> checkedItems = new ArrayList<>();

    private RecyclerView addressRecyclerView;
    private AddressAdapter adapter;
    /**
     * Same instance the adapter reads, so the list is refreshed by mutating it in place and then
     * notifying the adapter, never by reassigning it.
     */
    private List<CheckableItem> items = new ArrayList<>();
    /**
     * Required number of picks, taken from the server's selectcnt; it stays 0 until the first
     * successful load.
     */
    private int selectCount = 0;

    private View chooseOtherTypeView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.yoda_historyaddress_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        loadGeolocation();
    }

    private void initViews(View root) {
        tipView = (TextView) root.findViewById(R.id.yoda_address_tip);
        refreshView = root.findViewById(R.id.yoda_historyaddress_refresh);
        refreshImageView = refreshView.findViewById(R.id.yoda_historyaddress_refresh_img);
        // The spinner is the refresh icon itself; setRefreshEnabled starts it while a load is
        // running and stops it afterwards.
        refreshImageView.setBackgroundDrawable(new SpinnerDrawable().withColor(UiThemeManager.getConfig().getPrimaryColor()));

        refreshView.setOnClickListener(clickListener);

        nextButton = (BaseButton) root.findViewById(R.id.yoda_address_verify_next);
        nextButton.setOnClickListener(clickListener);

        addressRecyclerView = (RecyclerView) root.findViewById(R.id.yoda_address_recyclerView);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(Color.parseColor("#DEDEDE"), YodaUtils.dpToPx(0.5f));
        addressRecyclerView.addItemDecoration(dividerItemDecoration);
        addressRecyclerView.setItemAnimator(new DefaultItemAnimator());
        addressRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        // The adapter gets the shared items list and reports every selection change back through
        // addressItemSelectCallback.
        adapter = new AddressAdapter(items, addressItemSelectCallback);
        addressRecyclerView.setAdapter(adapter);

        chooseOtherTypeView = root.findViewById(R.id.yoda_address_choose_other_type);
        setupChooseOtherType(chooseOtherTypeView, "");
    }

    /**
     * Refresh is disabled with the spinner running until either callback re-enables it, so
     * repeated taps cannot start overlapping loads. A success with no data or an unparsable prompt
     * empties the list and shows the parse-error toast; error 121042 shows a retry hint instead of
     * going through handleError.
     */
    private void loadGeolocation() {
        setRefreshEnabled(false);
        sendRequest(null, new RequestCallback<YodaResult>() {
            @Override
            public void onSuccess(String type, @NonNull YodaResult result) {
                Geolocation geolocation = null;
                if (result.data != null) {
                    geolocation = parseGeolocation(result.data.get("prompt"));
                }
                setRefreshEnabled(true);

                if (geolocation != null) {
                    showGeolocation(geolocation);
                } else {
                    clearGeolocation();
                    YodaUtils.showToast(getActivity(), YodaUtils.newParseError().message);
                }
            }

            @Override
            public void onError(String type, @NonNull Error error) {
                clearGeolocation();
                setRefreshEnabled(true);
                if (error != null && error.code == 121042) {
                    YodaUtils.showToast(getActivity(), "请点击换一换重试");
                } else {
                    handleError(type, error);
                }

            }
        });
    }

    private void showGeolocation(@NonNull Geolocation geolocation) {
        // The max count goes to the adapter before items are rebuilt, so the first tap after a
        // reload already follows the new single or multi rule.
        selectCount = geolocation.selectcnt;

        adapter.setMaxSelectCount(selectCount);

        tipView.setText(geolocation.hint);

        // With a null item list the previous rows stay visible, but the kept selection is still
        // cleared and next is disabled below.
        if (geolocation.items != null) {
            items.clear();
            items.addAll(toAddressItems(geolocation.items));
            // The new CheckableItems all start unchecked, so the adapter's geohash list and
            // position must be reset to match them.
            adapter.clearSelection();
            // 布局完成后重新计算列表高度
            postAdapterRefresh();

            addressRecyclerView.getAdapter().notifyDataSetChanged();
            addressRecyclerView.smoothScrollToPosition(0);
        }

        checkedItems.clear();
        setNextEnabled(false, false);
    }

    /**
     * Empties the shared list and the kept selection, and disables next, used when a load fails or
     * returns nothing usable.
     */
    private void clearGeolocation() {
        items.clear();
        // 布局完成后重新计算列表高度
        postAdapterRefresh();
        checkedItems.clear();
        setNextEnabled(false, false);
        addressRecyclerView.getAdapter().notifyDataSetChanged();
    }

    /**
     * Wraps each server Item as unchecked; a null list would throw here, which is why
     * showGeolocation checks for null first.
     */
    private List<CheckableItem> toAddressItems(List<Item> items) {
        List<CheckableItem> addressItems = new ArrayList<>();
        for (Item item: items) {
            addressItems.add(new CheckableItem(item, false));
        }
        return addressItems;
    }

    /**
     * Receives the adapter's own live geohash list, which updateCheckedItems copies rather than
     * keeps.
     */
    private ResultCallback<ArrayList<String>> addressItemSelectCallback = new ResultCallback<ArrayList<String>>() {
        @Override
        public void onResult(ArrayList<String> data) {
            updateCheckedItems(data);
        }
    };

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // One listener serves both views, and the id of the tapped view decides between
            // reloading and submitting.
            if (v.getId() == refreshView.getId()) {
                loadGeolocation();
            } else if (v.getId() == nextButton.getId()) {
                submitChecked();
            }
        }
    };

    /**
     * Does nothing when no selection has been kept. During the request next is disabled with
     * progress; success, failure and cancel re-enable it, while the success-with-message callback
     * leaves it as it is. On error, only when handleError returns false is next re-enabled, and
     * error 121008 also reloads the address list.
     */
    private void submitChecked() {
        if (checkedItems.size() == 0) {
            return;
        }
        YodaLog.logError(tag, "mCurrentCheckedItems:" + checkedItems);
        showLoading();
        setNextEnabled(false, true);
        HashMap<String, String> dataMap = new HashMap<>();
        // Geohashes are sent as one JSON array string, e.g. a kept selection of "a" and "b"
        // becomes ["a","b"] under the "geolocation" key.
        JSONArray jsonArray = new JSONArray();
        for (String geohash: checkedItems) {
            jsonArray.put(geohash);
        }
        dataMap.put("geolocation", jsonArray.toString());

        verify(dataMap, new VerifyCallback() {
            @Override
            public void onSuccess(String code, int bizCode, Bundle data) {
                hideLoading();
                if (verifyCallback != null) {
                    verifyCallback.onSuccess(code, bizCode, data);
                }
                setNextEnabled(true, false);
            }

            @Override
            public void onFailure(String code, int bizCode, Bundle data) {
                hideLoading();
                if (verifyCallback != null) {
                    verifyCallback.onFailure(code, bizCode, data);
                }
                setNextEnabled(true, false);
            }

            @Override
            public void onSuccess(String code, String customMessage) {
                hideLoading();
                if (verifyCallback != null) {
                    verifyCallback.onSuccess(code, customMessage);
                }
            }

            @Override
            public void onCancel(String text) {
                hideLoading();
                setNextEnabled(true, false);
            }

            @Override
            public void onError(String requestCode, Error error) {
                hideLoading();
                boolean single = handleError(requestCode, error);
                if (!single) {
                    if (error != null && error.code == 121008) {
                        loadGeolocation();
                    }

                    setNextEnabled(true, false);
                }
            }
        });

    }

    /**
     * Refresh being clickable and the spinner running are kept opposite: disabled means loading,
     * enabled means idle.
     */
    private void setRefreshEnabled(boolean enabled) {
        refreshView.setEnabled(enabled);
        if (refreshImageView != null && refreshImageView.getBackground() != null
                && refreshImageView.getBackground() instanceof SpinnerDrawable) {
            SpinnerDrawable spinnerDrawable = (SpinnerDrawable) refreshImageView.getBackground();
            spinnerDrawable.setRunning(!enabled);
        }
    }

    private void setNextEnabled(boolean enabled, boolean showProgress) {
        setButtonState(nextButton, enabled, showProgress);
    }

    /**
     * Example with selectCount 2: a report of one geohash only disables next, and a report of two
     * copies them and enables it. On a mismatch the earlier kept selection is left in place; only
     * the button changes.
     */
    void updateCheckedItems(ArrayList<String> checkedItems) {
        if (checkedItems.size() == selectCount) {
            this.checkedItems.clear();
            this.checkedItems.addAll(checkedItems);
            setNextEnabled(true, false);
        } else {
            setNextEnabled(false, false);
        }
    }

    private void postAdapterRefresh() {
        // Posting to a view's message queue defers the measurement until the pending layout pass
        // has placed the list on screen.
        chooseOtherTypeView.post(() -> adjustListHeight());
    }
    /**
     * Sizes the list so it and the buttons fit below its top edge. The available height is the
     * display height minus the list's screen Y, minus 64dp for next plus its margins, minus the
     * other-type view and its margins when visible. Example: 1920 px display, list at y=400, next
     * counted as 192 px with no margins, other-type 173 px: 1920-400-192-173 = 1155; 30 rows
     * estimated at 135 px each come to 4050 > 1155, so the list is fixed at 1155 px and scrolls.
     */
    final void adjustListHeight() {
        // The task is posted and may run after the fragment has left its activity, when
        // getActivity() could not be used.
        if (isActivityGone()) {
            return;
        }

        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int screenHeight = metrics.heightPixels - getScreenY(addressRecyclerView);
        LinearLayout.LayoutParams nextButtonParams = (LinearLayout.LayoutParams) nextButton.getLayoutParams();
        int nextButtonTotalHeight = (int) (YodaUtils.dpToPx(64) + 0.5 + nextButtonParams.topMargin + nextButtonParams.bottomMargin);
        // 当checkbox展示不开的时候，固定高度，展示滚动。
        int listHeight = screenHeight - nextButtonTotalHeight;

        if (chooseOtherTypeView.getVisibility() == View.VISIBLE) {
            LinearLayout.LayoutParams otherTypeParams = (LinearLayout.LayoutParams) chooseOtherTypeView.getLayoutParams();
            // (1 << 30) - 1 is the largest size a MeasureSpec can hold, so AT_MOST with it lets
            // the view report its natural size.
            int specW = View.MeasureSpec.makeMeasureSpec((1 << 30) - 1, View.MeasureSpec.AT_MOST);
            int specH = View.MeasureSpec.makeMeasureSpec((1 << 30) - 1, View.MeasureSpec.AT_MOST);
            chooseOtherTypeView.measure(specW, specH);
            int viewHeight = chooseOtherTypeView.getMeasuredHeight();
            // If measuring yields nothing, a fixed 173 px is subtracted instead so the list still
            // leaves room for that view.
            if (viewHeight <= 0) {
                viewHeight = 173;
            }
            int totalHeight = viewHeight + otherTypeParams.topMargin;
            totalHeight += otherTypeParams.bottomMargin;
            listHeight -= totalHeight;
        }

        // Each row is estimated at 45dp. Once the estimate exceeds the space, the height is pinned
        // so the list scrolls; otherwise it wraps its rows.
        if (items.size() * YodaUtils.dpToPx(45) > listHeight) {
            LinearLayout.LayoutParams recycleViewParams = (LinearLayout.LayoutParams) addressRecyclerView.getLayoutParams();
            recycleViewParams.height = listHeight;
        } else {
            LinearLayout.LayoutParams recycleViewParams = (LinearLayout.LayoutParams) addressRecyclerView.getLayoutParams();
            recycleViewParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        }

        addressRecyclerView.requestLayout();
    }

    /**
     * Returns the view's top edge in screen coordinates, which is what the display height is
     * reduced by.
     */
    private int getScreenY(View view) {
        final int[] location = new int[2];
        view.getLocationOnScreen(location);
        return location[1];
    }

    /**
     * Re-serializes the prompt with toString and parses it as a Prompt with Gson. Any exception,
     * including a null prompt, is reported with the raw value and yields null, which
     * loadGeolocation treats as a parse failure.
     */
    private Geolocation parseGeolocation(Object promptInfo) {
        Geolocation geolocation = null;
        try {
            // 解析geolocation
            Prompt promptJsonObj = new Gson().fromJson(promptInfo.toString(), new TypeToken<Prompt>() {}.getType());
            geolocation = promptJsonObj.geolocation;
        } catch (Exception e) {
            ErrorReporter.getInstance().reportMessage("历史地理位置info解析失败", this, String.valueOf(promptInfo));
            e.printStackTrace();
        }
        return geolocation;
    }

    @Override
    int getFragmentType() {
        return 79;
    }

    @Override
    String getFragmentTag() {
        return HistoryAddressFragment.class.getSimpleName();
    }

    @Override
    void release() {
        // The refresh spinner is closed when the fragment releases its resources.
        if (refreshImageView != null) {
            YodaUtils.closeQuietly(refreshImageView.getBackground());
        }
    }

    /**
     * Selection state lives in two places that each tap keeps in step: the checked flag on every
     * CheckableItem, and the ordered geohash list that is sent to the callback after each change.
     */
    static class AddressAdapter extends RecyclerView.Adapter<AddressViewHolder> {

        private List<CheckableItem> items;
        /**
         * The same list instance is passed on every callback, so the receiver must copy it, as
         * updateCheckedItems does.
         */
        private ArrayList<String> selectedGeohashes = new ArrayList<>();

        private ResultCallback<ArrayList<String>> selectionCallback;

        private int maxSelectCount = 0;
        /**
         * Also set to the last checked row and reset on each uncheck in multi mode, but only the
         * single-select branch reads it.
         */
        private int selectedPosition = -1; // 单选模式下当前选中项的位置
        private int checkedColor = UiThemeManager.getConfig().getPrimaryColor();

        public AddressAdapter(List<CheckableItem> items, ResultCallback<ArrayList<String>> selectionCallback) {
            this.items = items;
            this.selectionCallback = selectionCallback;
        }

        @Override
        public AddressViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.yoda_historyaddress_recycleview_item,
                    parent, false);
            return new AddressViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final AddressViewHolder holder, int position) {

            final CheckableItem item = items.get(position);
            holder.descriptionView.setText(item.item.locationDesc);
            // Rows are rebound after notifyItemChanged, so the checkbox state and both colours
            // follow the checked flag and recycled rows never keep stale state.
            holder.checkBox.setChecked(item.checked).setColor(item.checked ? checkedColor : Color.BLACK);
            holder.descriptionView.setTextColor(item.checked ? checkedColor : Color.BLACK);
            // A new listener is built on each bind with the current position, so the position
            // handed to onItemClick matches this binding.
            holder.rootView.setOnClickListener(AddressItemClickListener.create(this, item, position));
        }

        /**
         * Single mode (max 1): tapping the checked row does nothing, and tapping another unchecks
         * the previous one and replaces the list with the new geohash. Multi mode: tapping a
         * checked row unchecks and removes it, and tapping an unchecked row adds it only below the
         * max. Example with max 2 and A, B checked: tapping C is ignored, tapping A leaves [B].
         * With max 0, before any load, every tap is ignored.
         */
        final void onItemClick(CheckableItem item, int position, View v) {
            if (item.checked) {
                if (maxSelectCount != 1) {
                    clearSelectedPosition();
                    item.checked = false;
                    notifyItemChanged(position);
                    selectedGeohashes.remove(item.item.geohash);
                    selectionCallback.onResult(selectedGeohashes);
                }
            } else {
                if (maxSelectCount == 1) {
                    if (!hasNoSelection()) {
                        // 单选模式，先取消前面选的那项
                        items.get(selectedPosition).checked = false;
                        notifyItemChanged(selectedPosition);
                    }
                    selectedPosition = position;
                    item.checked = true;
                    notifyItemChanged(position);
                    selectedGeohashes.clear();
                    selectedGeohashes.add(item.item.geohash);
                    selectionCallback.onResult(selectedGeohashes);
                } else {
                    if (selectedGeohashes.size() < maxSelectCount) {
                        selectedPosition = position;
                        item.checked = true;
                        notifyItemChanged(position);
                        selectedGeohashes.add(item.item.geohash);
                        selectionCallback.onResult(selectedGeohashes);
                    }
                }
            }
        }

        private void clearSelectedPosition() {
            this.selectedPosition = -1;
        }

        /**
         * Resets only the geohash list and position, not the item flags; callers pair it with
         * freshly built, unchecked items.
         */
        private void clearSelection() {
            selectedGeohashes.clear();
            clearSelectedPosition();
        }

        private boolean hasNoSelection() {
            return selectedPosition == -1;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public void setMaxSelectCount(int maxSelectCount) {
            this.maxSelectCount = maxSelectCount;
        }

    }

    /**
     * Pairs a server Item with the checked flag the adapter changes in place and reads when
     * binding.
     */
    static class CheckableItem {
        Item item = null;
        boolean checked = false;

        CheckableItem(Item item, boolean checked) {
            this.item = item;
            this.checked = checked;
        }
    }

    /**
     * Holds a row's root, checkbox and text views so binding needs no repeated lookups.
     */
    private static class AddressViewHolder extends RecyclerView.ViewHolder {
        View rootView;
        RoundCheckBox checkBox;
        TextView descriptionView;

        public AddressViewHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;
            checkBox = (RoundCheckBox) itemView.findViewById(R.id.yoda_address_recyclerView_checkbox);
            descriptionView = (TextView) itemView.findViewById(R.id.yoda_address_description_textView);
        }
    }

}
