/*
 * Replaces the host's title bar with a MenuTitleBar that shows the selected title. When the page
 * passes more than one option, tapping the bar opens a drop-down list of the option titles. exec
 * installs the bar and then parseArgs reads the arguments, while showDialog builds the list dialog
 * on the first tap and reuses it afterwards. Choosing an item closes the dialog, sets the host
 * title to that item's title and calls back with the item's "index" value. The bar's arrow image
 * turns 180 degrees while the list is open and goes back to 0 when MyFilterDialog closes.
 */
package com.dianping.base.web.js;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dianping.adapter.BaseDataAdapter;
import com.dianping.app.DPActivity;
import com.dianping.base.web.ui.MenuTitleBar;
import com.dianping.base.widget.dialog.FilterDialog;
import com.dianping.titans.js.handlers.BaseJsHandler;
import com.dianping.webbase.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 下拉菜单
 */
public class MenuTitleJsHandler extends BaseJsHandler {

    private MenuTitleBar menuTitleBar;

    /**
     * Built on the first tap and kept, so the list view and its listener are created only once.
     */
    private MyFilterDialog filterDialog;
    private TitleInfoAdapter titleInfoAdapter;

    private String mTitle;
    /**
     * Each element is read by TitleInfoAdapter as an object with "title" and "index" fields.
     */
    private JSONArray options;

    @Override
    public void exec() {
        menuTitleBar = new MenuTitleBar(getActivity());
        jsHost().setTitleBar(menuTitleBar);
        parseArgs();
    }

    private void parseArgs() {
        mTitle = jsBean().argsJson.optString("selectedTitle");
        options = jsBean().argsJson.optJSONArray("list");

        jsHost().setTitle(mTitle);

        // With zero or one option, no listener or adapter is set and the bar stays a plain title;
        // showDialog relies on the adapter created only here.
        if (options != null && options.length() > 1) {
            menuTitleBar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDialog();
                    // Turns the arrow to show the open state; MyFilterDialog.closeDialog turns it
                    // back.
                    menuTitleBar.getImageView().setRotation(180f);
                }
            });
            titleInfoAdapter = new TitleInfoAdapter(options);
        }
    }

    private void showDialog() {
        if (filterDialog == null) {
            ListView filterView = new ListView(getActivity());
            filterView.setAdapter(titleInfoAdapter);
            filterView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    filterDialog.closeDialog();
                    // The title and index come from the tapped item's own fields, not from its
                    // position; e.g. the item at position 0 with "index":3 calls back {"index":3}.
                    jsHost().setTitle(titleInfoAdapter.getTitle(position));
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("index", titleInfoAdapter.getIndex(position));
                        jsCallback(jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
            filterView.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));

            filterDialog = new MyFilterDialog(getActivity());
            filterDialog.setFilterView(filterView);
        }
        filterDialog.show(menuTitleBar);
    }

    /**
     * Adapter over the raw JSON array; each row's title and index are read from the object at that
     * position.
     */
    class TitleInfoAdapter extends BaseDataAdapter {

        JSONArray titleInfoList;

        public TitleInfoAdapter(JSONArray titleInfoList) {
            // Only parseArgs builds this adapter, and it passes an array with more than one
            // element.
            if (titleInfoList != null) {
                this.titleInfoList = titleInfoList;
                notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {
            return titleInfoList.length();
        }

        @Override
        public JSONObject getItem(int position) {
            JSONObject jsonObject;
            try {
                // A position outside the array yields an empty object, so getTitle returns "" and
                // getIndex returns 0.
                jsonObject = (JSONObject) titleInfoList.get(position);
            } catch (JSONException e) {
                e.printStackTrace();
                jsonObject = new JSONObject();
            }
            return jsonObject;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public String getTitle(int position) {
            return getItem(position).optString("title");
        }

        public int getIndex(int position) {
            return getItem(position).optInt("index");
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each row is inflated fresh rather than reusing convertView, and the layout's root
            // must be a TextView for the cast below.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.simple_list_item, parent, false);
            TextView titleView = (TextView) convertView;
            titleView.setGravity(Gravity.CENTER);
            titleView.setText(getTitle(position));
            return convertView;
        }
    }

    class MyFilterDialog extends FilterDialog {

        public MyFilterDialog(Activity activity) {
            super(activity);
        }

        /**
         * Resets the arrow on every close, including the one triggered by picking an item.
         */
        @Override
        public void closeDialog() {
            super.closeDialog();
            menuTitleBar.getImageView().setRotation(0f);
        }
    }

    /**
     * Requires the host activity to be a DPActivity.
     */
    DPActivity getActivity() {
        return (DPActivity) jsHost().getActivity();
    }
}
