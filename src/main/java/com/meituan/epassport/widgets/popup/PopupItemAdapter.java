/*
 * Supplies rows for a list: each row shows a PopupItem's text, with an indicator image visible
 * only while the item is selected. Selection is stored as a mutable flag on each item, so a caller
 * can flip flags and then call notifyDataSetChanged to redraw. buildItems turns plain strings into
 * items and can pre-select the first one.
 */
package com.meituan.epassport.widgets.popup;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.meituan.epassport.R;
import com.meituan.epassport.theme.ThemeConfig;

import java.util.ArrayList;
import java.util.List;

public class PopupItemAdapter extends BaseAdapter {

    private final Context context;

    private List<PopupItem> items;

    @LayoutRes
    private int layoutResId;

    /**
     * A custom layout must contain the same two view ids, because getView looks them up in every
     * inflated row.
     */
    public PopupItemAdapter(Context context, List<PopupItem> items) {
        this(context, items, R.layout.biz_popup_list_item);
    }

    public PopupItemAdapter(Context context, List<PopupItem> items, @LayoutRes int layoutResId) {
        this.context = context;
        this.items = items;
        this.layoutResId = layoutResId;
    }

    public void setItems(List<PopupItem> items) {
        // Replaces the list only when both lists are non-null and their sizes differ. For example,
        // a new three-item list is ignored if the current list also has three items.
        if (items != null && this.items != null && items.size() != this.items.size()) {
            this.items = items;
            notifyDataSetChanged();
        }
    }

    public List<PopupItem> getItems() {
        return items;
    }

    @Override
    public int getCount() {
        // A null list shows zero rows.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for a null list; otherwise an out-of-range position throws from List.get.
        return items == null ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflation and view lookups happen only for new rows; a recycled row gets its holder back
        // from the view tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(layoutResId, parent, false);
            holder.title = ((TextView) convertView
                    .findViewById(R.id.biz_list_item_country_tv));
            holder.icon = ((ImageView) convertView
                    .findViewById(R.id.biz_list_item_selected_iv));
            // The indicator background comes from the theme and is set once per inflated row.
            holder.icon.setBackgroundResource(ThemeConfig.Backgrounds.getSelectedIndicatorBackground());
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        PopupItem item = items.get(position);
        holder.title.setText(item.getText());
        // GONE rather than INVISIBLE, so a hidden indicator takes no space.
        holder.icon.setVisibility(item.isSelected() ? View.VISIBLE : View.GONE);
        return convertView;
    }

    public static List<PopupItem> buildItems(List<String> data, boolean selectFirst) {
        // Null or empty data returns null, not an empty list.
        List<PopupItem> items = null;
        if (data != null && data.size() != 0) {
            items = new ArrayList<>();
            for (int i = 0; i < data.size(); i++) {
                PopupItem item = new PopupItem();
                item.setText(data.get(i));
                if (selectFirst) {
                    // With data ["A","B"] and selectFirst true, A is selected and B is not; with
                    // false, every item keeps the default false.
                    item.setSelected(i == 0);
                }
                items.add(item);
            }
        }
        return items;
    }

    static class ViewHolder {
        TextView title;
        ImageView icon;
    }

    public static class PopupItem {

        private String text;

        private boolean selected;

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
