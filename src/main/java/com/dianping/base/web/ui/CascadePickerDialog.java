/*
 * Shows a dialog anchored to the bottom of the screen with linked wheels for picking from a JSON
 * tree, where each item carries "value", "text" and an optional "children" array. setData fills
 * the first wheel. When wheel 0 or wheel 1 changes, WheelChangeListener reads the chosen item's
 * children and passes them to setWheelItems for the next level. setWheelItems puts a placeholder
 * row in front of the list and selects that level's default. getSelectedItems then reads the
 * current row of each wheel that has an adapter.
 */
package com.dianping.base.web.ui;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.dianping.base.widget.wheel.adapter.WheelTextAdapter;
import com.dianping.base.widget.wheel.widget.WheelChangedListener;
import com.dianping.base.widget.wheel.widget.WheelView;
import com.dianping.webbase.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CascadePickerDialog extends Dialog {

	private Context context;

	private View contentView;
	private View buttonsLayout;
	private Button cancelButton;
	private Button confirmButton;

	private WheelView[] wheels;

	private JSONArray rootItems;
	private JSONArray defaultValues;

	/**
	 * The section at beginning of each level,So the user won't miss any option at
	 * every level,and keep the original data avoids to modify it.
	 */
	private final JSONObject placeholderItem;

	public CascadePickerDialog(Context context) {
		super(context, R.style.DialogTheme_Pop);
        this.context = context;
		// The value "-1" is the marker that setWheelItems and getSelectedItems test for. The put
		// calls use constant keys, so the catch is not expected to run.
		this.placeholderItem = new JSONObject();
		try {
			placeholderItem.put("value", "-1");
			placeholderItem.put("text", "请选择");
		} catch (JSONException e) {
			//ignore
		}

		initViews();
	}

	private void initViews() {
		contentView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.cascade_pop_layout, null);
		contentView.setMinimumWidth(10000);
		buttonsLayout = contentView.findViewById(R.id.buttons_layout);
		cancelButton = (Button) buttonsLayout.findViewById(R.id.cancel);
		confirmButton = (Button) buttonsLayout.findViewById(R.id.confirm);
		// Three wheels, one per level. The third is set to GONE here, but setWheelItems still
		// gives it an adapter whenever wheel 1 changes.
		wheels = new WheelView[3];
		wheels[0] = (WheelView) contentView.findViewById(R.id.wheel1);
		wheels[1] = (WheelView) contentView.findViewById(R.id.wheel2);
		wheels[2] = (WheelView) contentView.findViewById(R.id.wheel3);

		// Each wheel gets its own listener instance, but onChanged acts only for wheels 0 and 1,
		// because wheel 2 has no level below it.
		wheels[0].addChangingListener(new WheelChangeListener());
		wheels[1].addChangingListener(new WheelChangeListener());
		wheels[2].addChangingListener(new WheelChangeListener());

		wheels[2].setVisibility(View.GONE);
		setContentView(contentView);
	}

	/**
	 * 设置当前数据和各级默认值
	 */
	public CascadePickerDialog setData(JSONArray rootItems,JSONArray defaultValues) {
		// defaultValues is indexed by level: entry 0 is matched against the root items and entry 1
		// against their children. It is stored before setWheelItems runs because that method reads
		// it.
		this.rootItems = rootItems;
		this.defaultValues = defaultValues;
		setWheelItems(0, this.rootItems);
		return this;
	}

	/**
	 * Example: at level 1, items [{value "10"},{value "11"}] with defaultValues ["1","11"] become
	 * [placeholder, 10, 11]. "11" matches at index 2, so row 2 is selected.
	 */
	public void setWheelItems(int level, JSONArray items){
		if (items != null && items.length() > 0 && level != 0) {
			try {
				JSONObject firstItem = items.optJSONObject(0);
				// A list that already starts with value "-1" is left as it is, so the placeholder
				// is never added twice. The copy is built so that the caller's array stays
				// unchanged.
				if (firstItem != null && !"-1".equals(firstItem.optString("value"))) {
					JSONArray newItems = new JSONArray();
					newItems.put(0, placeholderItem);
					for (int i = 0; i < items.length(); i++) {
						newItems.put(i+1, items.optJSONObject(i));
					}
					items = newItems;
				}
			} catch (JSONException e) {
				// ignore
			}
		}

		// 展示默认数据
		wheels[level].setViewAdapter(new CascadeWheelAdapter(context, items));

		// 选中默认值
		boolean selected = false;
		// The level's default string is compared with each item's "value" string, and the first
		// match wins.
		if (items != null && defaultValues != null && defaultValues.length() > level) {
			for (int i = 0; i < items.length(); i++) {
				if (defaultValues.optString(level).equals(items.optJSONObject(i).optString("value"))) {
					wheels[level].setCurrentItem(i);
					selected = true;
					break;
				}
			}
		}
		// With no matching default, or with null items, row 0 is chosen: the placeholder below the
		// root, or the first root item at level 0.
		if (!selected) {
			wheels[level].setCurrentItem(0);
		}
	}



	/**
	 * Empty text leaves the button, the buttons layout and the listener untouched. A null listener
	 * keeps whatever listener was already set.
	 */
	public CascadePickerDialog setConfirmButton(CharSequence text, View.OnClickListener list) {
		if(!TextUtils.isEmpty(text)) {
			confirmButton.setText(text);
			confirmButton.setVisibility(View.VISIBLE);
			buttonsLayout.setVisibility(View.VISIBLE);
			if (list != null) {
				confirmButton.setOnClickListener(list);
			}
		}
		return this;
	}

	public CascadePickerDialog setCancelButton(CharSequence text, View.OnClickListener list) {
		if(!TextUtils.isEmpty(text)) {
			cancelButton.setText(text);
			cancelButton.setVisibility(View.VISIBLE);
			buttonsLayout.setVisibility(View.VISIBLE);
			if (list != null) {
				cancelButton.setOnClickListener(list);
			}
		}
		return this;
	}

	@Override
	public void show() {
		// The window is anchored to the bottom before showing, and a touch outside cancels the
		// dialog.
		WindowManager.LayoutParams wl = getWindow().getAttributes();
		wl.gravity = Gravity.BOTTOM;
		onWindowAttributesChanged(wl);
		setCanceledOnTouchOutside(true);
		super.show();
	}

	/**
	 * 获取当前选中项目
	 */
	public JSONArray getSelectedItems() {
		// Walks all three wheels, including the hidden third one. It skips any wheel without an
		// adapter or whose current row is the placeholder, so the result holds zero to three
		// {value, text} copies. An exception drops only the wheel that raised it.
		JSONArray selectedItems = new JSONArray();
		for (WheelView wwv : wheels) {
			if (wwv.getViewAdapter() != null) {
				try {
					JSONObject item = ((CascadeWheelAdapter) wwv.getViewAdapter()).getItem(wwv.getCurrentItem());
					if (item != null && !"-1".equals(item.opt("value"))) { //不返回第一项的占位符
						JSONObject newItem = new JSONObject().put("value",item.optString("value")).put("text", item.optString("text"));
						selectedItems.put(newItem);
					}
				} catch (Exception e) {
					//ignore
				}
			}
		}
		return selectedItems;
	}

	class CascadeWheelAdapter extends WheelTextAdapter {

		JSONArray items;

		public CascadeWheelAdapter(Context context,JSONArray items) {
			super(context, R.layout.cascade_text, android.R.id.text1);
			this.items = items;
		}

		@Override
		public int getItemsCount() {
			// A null list counts as zero rows, which lets setWheelItems install an adapter even
			// for an item without children.
			return items != null ? items.length() : 0;
		}

		public JSONObject getItem(int index) {
			return items.optJSONObject(index);
		}

		@Override
		protected CharSequence getItemText(int index) {
			return items.optJSONObject(index).optString("text");
		}

	}

	class WheelChangeListener implements WheelChangedListener {
		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			if (wheel == wheels[0]) {
				// optJSONArray gives null when the chosen item has no "children" array, which
				// leaves the next wheel with zero rows.
				JSONArray items = ((CascadeWheelAdapter) wheels[0].getViewAdapter()).getItem(newValue).optJSONArray("children");
				setWheelItems(1,items);
			} else if ( wheel == wheels[1]) {
				JSONArray items = ((CascadeWheelAdapter) wheels[1].getViewAdapter()).getItem(newValue).optJSONArray("children");
				setWheelItems(2,items);
			}
		}
	}

}
