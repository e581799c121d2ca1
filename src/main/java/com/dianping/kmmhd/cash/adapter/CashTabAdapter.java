/*
 * Feeds a RecyclerView of tab menu entries: group titles, selectable tabs and blank spacers, with
 * at most one tab selected. The constructor and updateTabs both scan the list for tab entries
 * (type 2), mark the first one selected, then copy the list in. getItemViewType picks a layout
 * from the entry type and title length. A click moves the selection and reports module key,
 * indices and row to the listener. Selection lives both in selectedIndex and in each TabItem's
 * select flag, so the two must change together.
 */
package com.dianping.kmmhd.cash.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dianping.app.DPApplication;
import com.dianping.imagemanager.DPNetworkImageView;
import com.dianping.kmmhd.cash.R;
import com.dianping.kmmhd.cash.bean.MenuItem;
import com.dianping.kmmhd.cash.bean.TabItem;

import java.util.ArrayList;
import java.util.List;

public class CashTabAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View-type codes returned by getItemViewType; they are distinct from the TabItem type codes 1
     * to 3 that choose them.
     */
    private static final int TYPE_TITLE = 1;       // 标题
    private static final int TYPE_SINGLE_LINE = 2; // 单行显示
    private static final int TYPE_MULTI_LINE = 3;  // 两行显示
    private static final int TYPE_EMPTY = 4;       // 空Type

    /**
     * Receives the clicked tab's module key, module index, section index and row, both on a new
     * selection and on a repeat tap.
     */
    public interface OnTabClickListener2 {
        void onTabClick(String moduleKey, int moduleIndex, int sectionIndex, int row);
    }

    private List<TabItem> tabs;
    /**
     * Positions of every type-2 entry in the current list, rebuilt on each load; only the first
     * element is read, to choose the default selection.
     */
    private List<Integer> singleLineIndices;
    private OnTabClickListener2 tabClickListener;

    /**
     * Adapter position of the selected tab, -1 until one is chosen; updateTabs changes it only
     * when the new list contains a tab entry.
     */
    private int selectedIndex = -1;

    public CashTabAdapter(List<TabItem> dataList) {
        // 初始化
        tabs = new ArrayList<>();
        singleLineIndices = new ArrayList<>();

        // The selection flag is set on the caller's items before they are added, so tabs and
        // dataList share the same TabItem objects and flag.
        collectSingleLineIndices(dataList);
        if (singleLineIndices.size() > 0) {
            selectFirstSingleLine(dataList);
        }
        tabs.addAll(dataList);
    }

    public void setOnTabClickListener(OnTabClickListener2 listener) {
        tabClickListener = listener;
    }

    /**
     * Replaces the contents and redraws every row; the first tab entry of the new list is marked
     * selected, and flags already set on incoming items are left as they are.
     */
    public void updateTabs(List<TabItem> dataList) {
        // 清空状态
        tabs.clear();
        singleLineIndices.clear();
        collectSingleLineIndices(dataList);
        if (singleLineIndices.size() > 0) {
            selectFirstSingleLine(dataList);
        }
        tabs.addAll(dataList);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        // Each type inflates its own layout from the application context with no parent; an
        // unknown type falls back to the title layout.
        switch (viewType) {
            case TYPE_TITLE:
                vh = new TitleViewHolder(LayoutInflater.from(DPApplication.instance()).inflate(R.layout.item_cash_tab_title, null));
                break;
            case TYPE_SINGLE_LINE:
                vh = new SingleLineViewHolder(LayoutInflater.from(DPApplication.instance()).inflate(R.layout.item_cash_tab_item_single_line, null));
                break;
            case TYPE_MULTI_LINE:
                vh = new MultiLineViewHolder(LayoutInflater.from(DPApplication.instance()).inflate(R.layout.item_cash_tab_item_multi_line, null));
                break;
            case TYPE_EMPTY:
                vh = new EmptyViewHolder(LayoutInflater.from(DPApplication.instance()).inflate(R.layout.item_cash_tab_empty, null));
                break;
            default:
                vh = new TitleViewHolder(LayoutInflater.from(DPApplication.instance()).inflate(R.layout.item_cash_tab_title, null));
                break;
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        final TabItem tabItem = tabs.get(position);
        // Only titles and tab rows get data; MultiLineViewHolder extends SingleLineViewHolder, so
        // two-line tabs take the second branch, and empty rows bind nothing.
        if (holder instanceof TitleViewHolder) {
            TitleViewHolder vh = (TitleViewHolder) holder;
            MenuItem item = tabItem.getItem();
            vh.categoryTitle.setText(item.getTitle());
        } else if (holder instanceof SingleLineViewHolder) {
            // 多行类型处理一样
            bindSingleLineTab((SingleLineViewHolder) holder, tabItem);
        }
    }

    @Override
    public int getItemCount() {
        return tabs != null ? tabs.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        int type = TYPE_EMPTY;
        TabItem item = tabs.get(position);
        switch (item.getType()) {
            case 1: // 分组
                type = TYPE_TITLE;
                break;
            case 2: // 标签
                String title = item.getItem().getTitle();
                // Example: a tab titled with five characters gets TYPE_MULTI_LINE, while four or
                // fewer characters, or an empty title, give TYPE_SINGLE_LINE. A type-2 entry must
                // carry a non-null item.
                if (!TextUtils.isEmpty(title) && title.length() > 4) {
                    type = TYPE_MULTI_LINE;
                } else {
                    type = TYPE_SINGLE_LINE;
                }
                break;
            case 3: // 空
                type = TYPE_EMPTY;
                break;
            default:
                type = TYPE_EMPTY;
                break;
        }

        return type;
    }

    private void bindSingleLineTab(final SingleLineViewHolder holder, final TabItem tabItem) {
        final MenuItem item = tabItem.getItem();
        // The one flag drives the selected state of the root, the item view and the title
        // together, so their selectors stay in step.
        final boolean selected = tabItem.isSelect();
        holder.itemRoot.setSelected(selected);
        holder.itemView.setSelected(selected);
        holder.title.setSelected(selected);
        String icon = item.getIcon();
        // A missing icon hides the image view, so a recycled row does not show the previous row's
        // image.
        if (TextUtils.isEmpty(icon)) {
            holder.icon.setVisibility(View.GONE);
        } else {
            holder.icon.setVisibility(View.VISIBLE);
            holder.icon.setImage(icon);
        }
        int count = item.getCount();
        // The badge shows only for a positive count; zero or a negative count hides it.
        if (count > 0) {
            holder.tipCount.setVisibility(View.VISIBLE);
            holder.tipCount.setText(String.valueOf(count));
        } else {
            holder.tipCount.setVisibility(View.GONE);
        }
        holder.title.setText(item.getTitle());
        holder.itemRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, not bind time, so it follows the row if
                // items have moved since binding.
                onTabItemClicked(tabItem, item, holder.getAdapterPosition());
            }
        });
    }

    /**
     * 默认选中第一个叶子节点
     */
    private void selectFirstSingleLine(List<TabItem> dataList) {
        // Callers check first that singleLineIndices is not empty. The flag is set on an item of
        // the passed list, which is then copied into tabs.
        selectedIndex = singleLineIndices.get(0);
        dataList.get(selectedIndex).setSelect(true);
    }

    /**
     * 收集所有的叶子节点的位置
     */
    private void collectSingleLineIndices(List<TabItem> dataList) {
        // Example: entry types [1, 2, 2, 3, 1, 2] give positions 1, 2 and 5, so position 1 becomes
        // the default selection.
        singleLineIndices.clear();
        for (int i = 0; i < dataList.size(); i ++) {
            TabItem item = dataList.get(i);
            // 标签类型
            if (item.getType() == 2) {
                singleLineIndices.add(i);
            }
        }
    }

    private void onTabItemClicked(TabItem tabItem, MenuItem item, int adapterPosition) {
        // A repeat tap on the selected tab changes nothing on screen but still reports the click.
        if (selectedIndex == adapterPosition) {
            // 已是选中状态
            tabClickListener.onTabClick(
                    tabItem.getModuleKey(),
                    tabItem.getModuleIndex(),
                    tabItem.getSectionIndex(),
                    item.getRow());
        } else {
            // -1 means nothing was selected before, so only the new row needs a redraw.
            if (selectedIndex < 0) {
                // 之前没有任何选中状态
                selectedIndex = adapterPosition;
                tabItem.setSelect(true);
                notifyItemChanged(selectedIndex);
            } else {
                // 之前选中状态 O->R
                TabItem previousItem = tabs.get(selectedIndex);
                // The old row's flag is cleared and that row redrawn before selectedIndex moves;
                // otherwise both notifications would hit the new row and the old one would stay
                // highlighted.
                previousItem.setSelect(false);
                notifyItemChanged(selectedIndex);
                // 新的选中状态 R->N
                selectedIndex = adapterPosition;
                tabItem.setSelect(true);
                notifyItemChanged(selectedIndex);
            }
            // tabClickListener must be set through setOnTabClickListener before the first tap,
            // because both branches call it without a null check.
            tabClickListener.onTabClick(
                    tabItem.getModuleKey(),
                    tabItem.getModuleIndex(),
                    tabItem.getSectionIndex(),
                    item.getRow());
        }
    }

    /**
     * 分类标题VH
     */
    class TitleViewHolder extends RecyclerView.ViewHolder {
        TextView categoryTitle;
        TitleViewHolder(View itemView) {
            super(itemView);
            categoryTitle = (TextView) itemView.findViewById(R.id.tab_category_title);
        }
    }

    /**
     * 标签单行显示 VH
     */
    class SingleLineViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        TextView tipCount;
        DPNetworkImageView icon;
        View itemRoot;
        /**
         * Looks up the root, icon, title and badge views; the multi-line layout must define the
         * same ids, since MultiLineViewHolder reuses this constructor.
         */
        SingleLineViewHolder(View itemView) {
            super(itemView);
            itemRoot = itemView.findViewById(R.id.item_root);
            icon = (DPNetworkImageView) itemView.findViewById(R.id.tab_icon);
            title = (TextView) itemView.findViewById(R.id.tab_title);
            tipCount = (TextView) itemView.findViewById(R.id.tip_count);
        }
    }

    /**
     * 标签两行显示 VH
     */
    class MultiLineViewHolder extends SingleLineViewHolder {
        /**
         * Only the inflated layout differs; binding is shared with the single-line holder.
         */
        MultiLineViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * 空Item VH
     */
    class EmptyViewHolder extends RecyclerView.ViewHolder {
        /**
         * Holds a blank layout that onBindViewHolder never fills.
         */
        EmptyViewHolder(View itemView) {
            super(itemView);
        }
    }

}
