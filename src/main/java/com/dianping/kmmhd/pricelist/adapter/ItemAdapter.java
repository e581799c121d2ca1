/*
 * Lists DPObject rows, each showing the "times" count with "次", the "productName" and the
 * "productPrice" formatted after a "售价¥ " prefix. addItem, addItems and clear change the backing
 * list without any notify call, so the caller must notify the adapter afterwards. A click passes
 * the row's DPObject to the listener, but only rows bound after setOnItemClickListener get a
 * handler.
 */
package com.dianping.kmmhd.pricelist.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dianping.archive.DPObject;
import com.dianping.kmmhd.base.util.MoneyUtils;
import com.dianping.kmmhd.pricelist.R;

import java.util.ArrayList;
import java.util.List;

public class ItemAdapter extends RecyclerView.Adapter {
    private final LayoutInflater inflater;
    /**
     * Public, so code outside the adapter can change it directly; such changes also need a notify
     * call before the list redraws.
     */
    public ArrayList<DPObject> items = new ArrayList<DPObject>();
    private OnItemClickListener2 itemClickListener;
    private Activity activity;

    public ItemAdapter(Activity activity) {
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
    }

    public void addItem(DPObject item) {
        items.add(item);
    }

    public void addItems(List<DPObject> itemList) {
        items.addAll(itemList);
    }

    public void clear() {
        items.clear();
    }

    public void setOnItemClickListener(OnItemClickListener2 listener) {
        itemClickListener = listener;
    }

    public ItemViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.pricelist_card_detail_item_data, parent, false);
        return new ItemViewHolder(view);
    }

    public void bindHolder(ItemViewHolder holder, final int position) {
        // The item is captured at bind time, so the click reports the object that was bound, not a
        // later lookup by position.
        final DPObject item = items.get(position);
        bindItem(holder, item, position);

        if (itemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    itemClickListener.onItemClick(item);
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((ItemViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    private void bindItem(ItemViewHolder holder, DPObject mItem, int position) {
        // A "times" value of 3 displays as "3次".
        holder.numText.setText(mItem.getInt("times") + "次");
        holder.nameText.setText(mItem.getString("productName"));
        // The price is read as a long and formatted by MoneyUtils.formatMoney.
        long price = mItem.getLong("productPrice");
        holder.priceText.setText("售价¥ " + MoneyUtils.formatMoney(price));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        private View itemView;
        public TextView numText;
        public TextView nameText;
        public TextView priceText;

        public ItemViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            numText = (TextView) itemView.findViewById(R.id.item_num);
            nameText = (TextView) itemView.findViewById(R.id.item_name);
            priceText = (TextView) itemView.findViewById(R.id.item_price);
        }
    }

    public interface OnItemClickListener2 {
        void onItemClick(DPObject item);
    }
}
