/*
 * Renders CardDetail items as product rows, each with a name, an original price, a member or
 * package price sized to its text length, and a cover image. bindItem fills the row through
 * bindProData and, when a listener was set beforehand, attaches a click handler that reports the
 * row view, the item and its position. Items are appended with addItem or removed with clear, and
 * neither notifies RecyclerView, so the caller must. Each row switches between two display modes
 * depending on whether getTypeText is empty.
 */
package com.dianping.kmmhd.pricelist.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dianping.helper.DensityUtils;
import com.dianping.kmmhd.base.util.MoneyUtils;
import com.dianping.kmmhd.pricelist.R;
import com.dianping.kmmhd.pricelist.entity.CardDetail;

import java.util.ArrayList;
import java.util.List;

public class ProItemAdapter extends RecyclerView.Adapter {
    private final LayoutInflater inflater;
    private Activity activity;
    private List<CardDetail> items = new ArrayList<>();
    /**
     * Only read inside bindItem, so rows bound before setOnProClickListener is called get no
     * handler until they are bound again.
     */
    private OnProClickListener listener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindItem((ProViewHolder) viewHolder, i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return inflateItemView(viewGroup, i);
    }

    public ProItemAdapter(Activity ctx) {
        this.activity = ctx;
        this.inflater = LayoutInflater.from(activity);
    }

    public void setOnProClickListener(OnProClickListener listener) {
        this.listener = listener;
    }

    /**
     * Appends to the end of the list, and duplicates are kept as separate rows.
     */
    public void addItem(CardDetail item) {
        items.add(item);
    }

    public void clear() {
        items.clear();
    }

    public ProViewHolder inflateItemView(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.pricelist_pro_item, parent, false);
        return new ProViewHolder(view);
    }

    /**
     * The item and position are captured when the row is bound and passed unchanged to the
     * listener on click.
     */
    public void bindItem(final ProViewHolder holder, final int position) {
        final CardDetail item = items.get(position);

        bindProData(holder, item);

        if (listener != null) {
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onProClick(holder.rootView, item, position);
                }
            });
        }
    }

    private void bindProData(ProViewHolder holder, CardDetail detail) {
        holder.nameView.setText(detail.getName());
        // The original-price line formats detail.getEndTime() after the "原价 ¥ " label.
        holder.priceView.setText("原价 ¥ " + MoneyUtils.formatMoney(detail.getEndTime()));

        // Member-price mode: the name may take up to 190dp, the value comes from getStartTime, and
        // the count and package-name views are removed from the layout.
        if (TextUtils.isEmpty(detail.getTypeText())) {
            holder.nameView.setMaxWidth(DensityUtils.dipToPx(activity, 190.0F));
            holder.priceNameView.setText("会员价 ¥ ");
            String pricetext = MoneyUtils.formatMoney(detail.getStartTime());
            holder.memberPriceView.setText(pricetext);
            // Two size tiers by string length: more than 10 characters gets 15sp, otherwise 21sp.
            // For example, an 11-character price shows at 15sp and a 10-character one at 21sp.
            if (pricetext.length() > 10) {
                holder.memberPriceView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            } else {
                holder.memberPriceView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 21);
            }
            // Visibility is set in both branches because recycled holders may arrive from the
            // other mode with these views still shown.
            holder.priceTimeView.setVisibility(View.GONE);
            holder.packNameView.setVisibility(View.GONE);

        } else {
            // Package mode: the name is capped at 110dp to leave room for the count suffix and
            // package name, and the label uses getDiscount.
            holder.nameView.setMaxWidth(DensityUtils.dipToPx(activity, 110.0F));
            holder.priceNameView.setText(detail.getDiscount() + " ¥ ");
            String pricetext = MoneyUtils.formatMoney(detail.getPrice());
            holder.memberPriceView.setText(pricetext);
            // Three size tiers: up to 7 characters gets 21sp, 8 or 9 characters gets 15sp, and 10
            // or more gets 13sp. For example, a 9-character price shows at 15sp.
            if (pricetext.length() > 7) {
                if (pricetext.length() > 9) {
                    holder.memberPriceView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                } else {
                    holder.memberPriceView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                }
            } else {
                holder.memberPriceView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 21);
            }
            holder.priceTimeView.setVisibility(View.VISIBLE);
            // The count suffix is "/" plus getStatus() plus "次", so a status of 10 shows "/10次".
            holder.priceTimeView.setText("/" + detail.getStatus() + "次");
            holder.packNameView.setVisibility(View.VISIBLE);
            holder.packNameView.setText(detail.getTypeText());
        }

        // getFirstTypeId() is used as the image URL for the cover.
        String url = detail.getFirstTypeId();
        // TextUtils.isEmpty is true for both null and "", and either case skips Glide. Otherwise
        // pro_cover serves as both placeholder and error image, and dontAnimate stops the fade-in
        // on recycled rows.
        if (!TextUtils.isEmpty(detail.getFirstTypeId())) {
            Glide.with(activity)
                    .load(url)
                    .priority(Priority.LOW)
                    .placeholder(R.drawable.pro_cover)
                    .error(R.drawable.pro_cover)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .dontAnimate()
                    .into(holder.imageView);

        } else {
            // Set explicitly so a recycled ImageView does not keep another row's picture.
            holder.imageView.setImageResource(R.drawable.pro_cover);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Caches the row's views once per inflation, and rootView is the target for the row click
     * handler.
     */
    class ProViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public TextView nameView;
        public TextView priceView;
        public TextView priceNameView;
        public TextView memberPriceView;
        public TextView priceTimeView;
        public TextView packNameView;
        public ViewGroup overviewLayout;
        private View rootView;

        public ProViewHolder(View view) {
            super(view);
            rootView = view;

            overviewLayout = (ViewGroup) view.findViewById(R.id.ll_overview_item);
            nameView = (TextView) view.findViewById(R.id.tv_name);
            packNameView = (TextView) view.findViewById(R.id.tv_packname);
            priceView = (TextView) view.findViewById(R.id.price);
            priceNameView = (TextView) view.findViewById(R.id.package_price_name);
            memberPriceView = (TextView) view.findViewById(R.id.package_price);
            priceTimeView = (TextView) view.findViewById(R.id.package_price_time);
            imageView = (ImageView) view.findViewById(R.id.img);
        }
    }

    public interface OnProClickListener {
        void onProClick(View v, CardDetail item, int position);

    }
}
