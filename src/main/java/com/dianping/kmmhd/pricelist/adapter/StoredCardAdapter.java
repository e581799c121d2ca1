/*
 * Lists card DPObjects. Each row shows the name, the "cardTypeShowText" and the formatted "price",
 * plus optional sections chosen by the "type" codes in the card's "cardTypeList". Code 1 shows the
 * stored value from "initialAmount", 8 shows "cardTimes" and 4 shows the "discount" multiplied by
 * 10. addCard and clear do not notify, so the caller must refresh the adapter afterwards. Clicks
 * report the row position and its card to the listener.
 */
package com.dianping.kmmhd.pricelist.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dianping.archive.DPObject;
import com.dianping.kmmhd.base.util.MoneyUtils;
import com.dianping.kmmhd.pricelist.R;

import java.util.ArrayList;
import java.util.List;

public class StoredCardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected Context context;
    protected LayoutInflater inflater;
    public ArrayList<DPObject> cards = new ArrayList<DPObject>();
    /**
     * Checked when a click happens rather than at bind time, so it can be set after rows are
     * already shown.
     */
    public OnCardClickListener cardClickListener;

    public StoredCardAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void setOnCardClickListener(OnCardClickListener cardClickListener) {
        this.cardClickListener = cardClickListener;
    }

    public void addCard(DPObject card) {
        cards.add(card);
    }

    public void clear() {
        cards.clear();
    }

    @Override
    public int getItemCount() {
        return cards.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.pricelist_card_item, parent, false);
        return new StoredCardViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final DPObject card = cards.get(position);
        bindCardInfo((StoredCardViewHolder) holder, card);

        ((StoredCardViewHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (cardClickListener != null) {
                    cardClickListener.onCardClick(position, card);
                }
            }
        });
    }

    private void bindCardInfo(StoredCardViewHolder holder, DPObject card) {
        // 选中的卡是否包含某些卡片类型
        DPObject[] cardTypes = card.getArray("cardTypeList");
        List<Integer> cardTypeList = new ArrayList<>();
        if (cardTypes.length > 0) {
            cardTypeList.clear();
            for (int i = 0; i < cardTypes.length; i++) {
                int cardType = cardTypes[i].getInt("type");
                if (!cardTypeList.contains(cardType)) {
                    cardTypeList.add(cardType);
                }
            }
        }

        // 卡片名称
        String cardName = card.getString("name");
        holder.nameText.setText(cardName);

        // 完整的卡片类型
        String fullCardType = card.getString("cardTypeShowText");
        holder.cardTypeText.setText(fullCardType);

        // 原价
        long priceLong = card.getLong("price");
        // The formatted amount is placed into the format_price_string resource through
        // MoneyUtils.formatWithRes.
        String priceStr = MoneyUtils.formatWithRes(MoneyUtils.formatMoney(priceLong), R.string.format_price_string);
        holder.originPriceText.setText(priceStr);

        // 储值金额
        if (cardTypeList.contains(1)) {
            holder.storedValueLayout.setVisibility(View.VISIBLE);
            long storedValueMoney = card.getLong("initialAmount");

            String storedValueStr = "¥" + MoneyUtils.formatMoney(storedValueMoney);
            holder.storedMoneyText.setText(storedValueStr);
        } else {
            holder.storedValueLayout.setVisibility(View.GONE);
        }

        // 项目次数
        if (cardTypeList.contains(8)) {
            holder.itemTimeLayout.setVisibility(View.VISIBLE);
            int cardTimes = card.getInt("cardTimes");
            // Appending "" turns the int into its decimal text; 12 shows "12".
            holder.itemNumText.setText(cardTimes + "");
        } else {
            holder.itemTimeLayout.setVisibility(View.GONE);
        }

        // 折扣
        if (cardTypeList.contains(4)) {
            holder.discountLayout.setVisibility(View.VISIBLE);
            String discountStr = card.getString("discount");
            double discount = MoneyUtils.parseDouble(discountStr);
            // The discount string is parsed to a double and multiplied by 10, then shown as Java's
            // double text; a parsed value of 0.8 shows "8.0".
            holder.discountText.setText(10 * discount + "");
        } else {
            holder.discountLayout.setVisibility(View.GONE);
        }
    }

    class StoredCardViewHolder extends RecyclerView.ViewHolder {
        private View itemView;
        public TextView nameText;
        public TextView originPriceText;
        public TextView cardTypeText;
        private LinearLayout storedValueLayout;
        public TextView storedMoneyText;
        private LinearLayout itemTimeLayout;
        public TextView itemNumText;
        private LinearLayout discountLayout;
        public TextView discountText;

        public StoredCardViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            nameText = (TextView) itemView.findViewById(R.id.tv_cardname);
            originPriceText = (TextView) itemView.findViewById(R.id.orgin_price);
            cardTypeText = (TextView) itemView.findViewById(R.id.card_type);
            storedValueLayout = (LinearLayout) itemView.findViewById(R.id.stored_value_ll);
            storedMoneyText = (TextView) itemView.findViewById(R.id.stored_money);
            itemTimeLayout = (LinearLayout) itemView.findViewById(R.id.item_time_ll);
            itemNumText = (TextView) itemView.findViewById(R.id.item_num);
            discountLayout = (LinearLayout) itemView.findViewById(R.id.discount_ll);
            discountText = (TextView) itemView.findViewById(R.id.tv_discount);
        }
    }

    public interface OnCardClickListener {
        void onCardClick(int position, DPObject card);
    }
}
