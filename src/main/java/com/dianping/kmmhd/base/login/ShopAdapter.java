/*
 * Shows a list or grid of shops for the user to pick from. Item 0 is drawn as a full-width header
 * card and every later item as a shop card. Callers fill the public shops list through addShop,
 * addShops or clearShops and must then notify the adapter themselves, because none of these
 * methods do. A position maps straight to the same index in shops, so the header card is drawn
 * from the first ShopInfo in the list. When the adapter is attached to a GridLayoutManager, a span
 * lookup widens header positions to the full row, and clicks on cards go to the registered
 * OnShopClickListener with that card's ShopInfo.
 */
package com.dianping.kmmhd.base.login;

import android.app.Activity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dianping.kmmhd.base.R;

import java.util.ArrayList;
import java.util.List;

public class ShopAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Number of leading positions treated as header; with 1 only position 0 is a header, and 0
     * would make every position a shop card.
     */
    private int headerCount = 1;
    /**
     * Backs every position one-to-one: getItemCount counts it, and onBindViewHolder indexes it by
     * position, header included.
     */
    public ArrayList<ShopInfo> shops = new ArrayList<>();
    private final LayoutInflater inflater;
    private Activity activity;
    private OnShopClickListener clickListener;
    public static final int TYPE_HEADER = 0;
    public static final int TYPE_SHOP = 1;
    public static final int TYPE_FOOTER = 2;

    public ShopAdapter(Activity activity) {
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
    }

    public void addShop(ShopInfo wm) {
        shops.add(wm);
    }

    public void addShops(List<ShopInfo > shops) {
        this.shops.addAll(shops);
    }

    public void clearShops() {
        this.shops.clear();
    }

    public void setOnShopClickListener(OnShopClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public int getItemCount() {
        // The header is not counted on top of the shops; it takes the first shop's slot, so an
        // empty list shows nothing, not even the header.
        return shops.size();
    }

    public int getShopCount() {
        return shops.size();
    }

    /**
     * Used by the grid span lookup and matches the test in getItemViewType; for example,
     * headerCount 1 gives true only for position 0.
     */
    public boolean isHeaderPosition(int position) {
        return headerCount != 0 && position < headerCount;
    }

    @Override
    public int getItemViewType(int position) {
        getShopCount();
        if (headerCount != 0 && position < headerCount) {
            return TYPE_HEADER;
        } else {
            return TYPE_SHOP;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Both view types inflate the same layout; the holders differ only in how onBindViewHolder
        // fills them.
        if (viewType == TYPE_HEADER) {
            return new NonShopViewHolder(inflater.inflate(R.layout.item_shop_shopchoose, viewGroup, false));
        } else if (viewType == TYPE_SHOP) {
            return new ShopViewHolder(inflater.inflate(R.layout.item_shop_shopchoose, viewGroup, false));
        }
        return null;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final ShopInfo shop = shops.get(position);

        // The listener is checked at bind time, so cards bound before setOnShopClickListener is
        // called get no click handler until they are bound again.
        if(clickListener != null) {
            holder.itemView.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The ShopInfo is captured when the card is bound, so a click reports
                            // the shop the card was last bound to.
                            clickListener.onShopClick(shop);
                        }
                    });
        }

        // The header card gets fixed text, a fixed star image and the shared icon, and only its
        // name comes from the data. Shop cards take name and address from the data, with the
        // address made of the province, street, city and district strings joined with no separator
        // in that order.
        if (holder instanceof NonShopViewHolder) {
            ((NonShopViewHolder) holder).shopImage.setImageResource(R.drawable.star);
            ((NonShopViewHolder) holder).itemLayout.setBackgroundResource(R.drawable.shape_black_solid);
            ((NonShopViewHolder) holder).shopNameText.setText(shop.getShopName());
            ((NonShopViewHolder) holder).addressText.setText("非实体店，可以设置所有门店的通用信息，如商品、服务、会员等");
            ((NonShopViewHolder) holder).shareIcon.setImageResource(R.drawable.shop_share);
            ((NonShopViewHolder) holder).shareText.setText(activity.getString(R.string.shop_share));
        } else if (holder instanceof ShopViewHolder) {
            ((ShopViewHolder) holder).shopNameText.setText(shop.getShopName());
            ((ShopViewHolder) holder).addressText.setText(shop.getProvinceName() + shop.getStreetAddress() + shop.getCityName() + shop.getDistrictName());
            // The shared flag chooses both the icon and the label, so the two always agree.
            if(shop.isShared()) {
                ((ShopViewHolder) holder).shareIcon.setImageResource(R.drawable.shop_share);
                ((ShopViewHolder) holder).shareText.setText(activity.getString(R.string.shop_share));
            } else {
                ((ShopViewHolder) holder).shareIcon.setImageResource(R.drawable.shop_unshare);
                ((ShopViewHolder) holder).shareText.setText(activity.getString(R.string.shop_unshare));
            }
            ((ShopViewHolder) holder).shopImage.setImageResource(R.drawable.shop);
            ((ShopViewHolder) holder).itemLayout.setBackgroundResource(R.drawable.shape_pink_solid);
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // The layout manager must be set before the adapter is attached, or no span lookup is
        // installed and a grid shows the header as a single cell.
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            // Header rows span the full grid width
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // For example, with a span count of 3, position 0 takes all 3 columns and
                    // every other position takes 1.
                    return isHeaderPosition(position) ? gridLayoutManager.getSpanCount() : 1;
                }
            });
        }
    }

    /**
     * Holds the header card's views; it looks them up by the same ids as ShopViewHolder because
     * both inflate the same layout.
     */
    class NonShopViewHolder extends RecyclerView.ViewHolder {
        private View rootView;

        private LinearLayout itemLayout;
        private ImageView shopImage;
        public TextView shopNameText;
        public TextView addressText;
        public ImageView shareIcon;
        public TextView shareText;

        public NonShopViewHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;
            itemLayout = (LinearLayout)rootView.findViewById(R.id.item_ll);
            shopImage = (ImageView)rootView.findViewById(R.id.shop_img);
            shopNameText = (TextView)rootView.findViewById(R.id.shopname);
            addressText = (TextView)rootView.findViewById(R.id.address);
            shareIcon = (ImageView)rootView.findViewById(R.id.shopIcon);
            shareText = (TextView)rootView.findViewById(R.id.share);
        }
    }

    class ShopViewHolder extends RecyclerView.ViewHolder {
        private View rootView;

        private LinearLayout itemLayout;
        private ImageView shopImage;
        public TextView shopNameText;
        public TextView addressText;
        public ImageView shareIcon;
        public TextView shareText;

        public ShopViewHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;
            itemLayout = (LinearLayout)rootView.findViewById(R.id.item_ll);
            shopImage = (ImageView)rootView.findViewById(R.id.shop_img);
            shopNameText = (TextView)rootView.findViewById(R.id.shopname);
            addressText = (TextView)rootView.findViewById(R.id.address);
            shareIcon = (ImageView)rootView.findViewById(R.id.shopIcon);
            shareText = (TextView)rootView.findViewById(R.id.share);
        }
    }

    /**
     * Receives the ShopInfo of the clicked card, including the header's.
     */
    public interface OnShopClickListener {
        void onShopClick(ShopInfo obj);
    }
}
