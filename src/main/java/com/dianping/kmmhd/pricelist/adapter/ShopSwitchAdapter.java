/*
 * Lists ShopInfo entries for switching shops, showing each shop's name. The entry matching the
 * current shop from ShopInfoManager also gets a check mark and a current-shop label. The list
 * passed to the constructor is read directly by getItemCount and bindShop, so it must be non-null.
 * A listener set before binding receives the tapped ShopInfo.
 */
package com.dianping.kmmhd.pricelist.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dianping.kmmhd.base.login.ShopInfo;
import com.dianping.kmmhd.base.login.ShopInfoManager;
import com.dianping.kmmhd.pricelist.R;

import java.util.List;

/**
 * 切换门店列表的适配器
 */
public class ShopSwitchAdapter extends RecyclerView.Adapter {
    private Activity activity;
    private final LayoutInflater inflater;
    /**
     * Public and read on every bind and count, so replacing it or changing its contents needs a
     * caller-side refresh to show up.
     */
    public List<ShopInfo> shops = null;
    private OnShopClickListener listener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindShop((ShopViewHolder) viewHolder, i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return inflateView(viewGroup, i);
    }

    /**
     * Keeps the given list reference as passed, with no copy made here.
     */
    public ShopSwitchAdapter(Activity activity, List<ShopInfo> shops) {
        this.activity = activity;
        this.shops = shops;
        this.inflater = LayoutInflater.from(activity);
    }

    public void setListener(OnShopClickListener listener) {
        this.listener = listener;
    }

    public ShopViewHolder inflateView(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.pricelist_item_shopswitch_shop, parent, false);
        return new ShopViewHolder(view);
    }

    /**
     * The shop is captured at bind time, and the click handler reports that ShopInfo rather than
     * re-reading the list.
     */
    public void bindShop(ShopViewHolder holder, final int position) {
        final ShopInfo shopInfo = shops.get(position);

        bindShopData(holder, shopInfo, position);

        // With no listener set, rows are bound without a click handler.
        if (listener != null) {
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onShopClick(shopInfo);
                }
            });
        }
    }

    private void bindShopData(ShopViewHolder holder, ShopInfo shopInfo, int position) {
        holder.nameView.setText(shopInfo.getShopName());

        // 当前所在门店显示勾选标记
        if (shopInfo.getStatus() == ShopInfoManager.getInstance().getShopInfo().getStatus()) {
            // A row counts as current when its getStatus() equals the current ShopInfoManager
            // shop's getStatus() under ==. Both the check mark and the label are shown together.
            holder.checkView.setVisibility(View.VISIBLE);
            holder.currentShopView.setVisibility(View.VISIBLE);
        } else {
            // Both views are hidden explicitly because a recycled holder may come from the
            // current-shop row.
            holder.checkView.setVisibility(View.GONE);
            holder.currentShopView.setVisibility(View.GONE);
        }
    }


    @Override
    public int getItemCount() {
        return shops.size();
    }

    /**
     * Holds the name, check mark and current-shop label, with rootView used as the click target.
     */
    class ShopViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        private ImageView checkView;
        private RelativeLayout containerLayout;
        private View rootView;
        private TextView currentShopView;

        public ShopViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            containerLayout = (RelativeLayout) itemView.findViewById(R.id.item_ll);
            nameView = (TextView) itemView.findViewById(R.id.shopnmae);
            checkView = (ImageView) itemView.findViewById(R.id.gou_img);
            currentShopView = (TextView) itemView.findViewById(R.id.current_shop);
        }
    }

    /**
     * Callback that receives the ShopInfo of the tapped row.
     */
    public interface OnShopClickListener {
        void onShopClick(ShopInfo shopInfo);
    }
}
