/*
 * Lists CardTypeItem packages in a RecyclerView, and each row from pricelist_packitem shows a
 * name, a use count and a formatted sale price. Rows are appended one at a time through
 * addPackage, and the RecyclerView position indexes the packages list directly during binding.
 */
package com.dianping.kmmhd.pricelist.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dianping.kmmhd.base.util.MoneyUtils;
import com.dianping.kmmhd.pricelist.R;
import com.dianping.kmmhd.pricelist.entity.CardTypeItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 套餐列表适配器
 */
public class PackageItemAdapter extends RecyclerView.Adapter  {
    protected Context context;

    protected LayoutInflater inflater;

    /**
     * Starts empty rather than null, so getItemCount returns 0 until packages are added.
     */
    List<CardTypeItem> packages = new ArrayList<CardTypeItem>();


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindItem((PackageViewHolder) viewHolder, i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return inflateView(viewGroup, i);
    }

    public PackageItemAdapter(Context ctx) {
        this.context = ctx;
        this.inflater = LayoutInflater.from(context);
    }



    /**
     * Appends without notifying observers, so the caller must refresh the adapter afterwards.
     * Duplicates are kept as separate rows.
     */
    public void addPackage(CardTypeItem tmp){
        packages.add(tmp);
    }

    private void bindPackage(PackageViewHolder holder,CardTypeItem item){
        holder.nameView.setText(item.getName());
        // The count is joined to the " 次" suffix by string concatenation, so a count of 5 shows "5
        // 次".
        holder.countView.setText(item.getCount()+" 次");
        // The price goes through MoneyUtils.formatMoney and follows the "售价 ¥ " label.
        holder.priceView.setText("售价 ¥ " + MoneyUtils.formatMoney(item.getPrice()));
    }



    /**
     * viewType is ignored, because every row inflates the same layout.
     */
    public PackageViewHolder inflateView(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.pricelist_packitem, parent, false);
        return new PackageViewHolder(view);
    }

    /**
     * Looks up the package at the given position and delegates the text filling to bindPackage.
     */
    public void bindItem(PackageViewHolder holder, int position) {
        CardTypeItem tmp= packages.get(position);
        bindPackage(holder,tmp);

    }


    @Override
    public int getItemCount() {
        return packages.size();
    }

    /**
     * A static holder that caches the name, count and price TextViews so binding does not repeat
     * findViewById.
     */
    public static class PackageViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public TextView countView;
        public TextView priceView;
        private View rootView;

        public PackageViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;

            nameView = (TextView) itemView.findViewById(R.id.name);
            countView = (TextView) itemView.findViewById(R.id.count);
            priceView = (TextView) itemView.findViewById(R.id.price);
        }
    }

}
