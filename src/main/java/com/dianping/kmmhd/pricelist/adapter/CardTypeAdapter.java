/*
 * Shows QueryType entries as a selectable list of labels. Each row displays getQueryTypeName and
 * is marked selected when its getQueryType equals selectedId. The divider is hidden on the first
 * row. Clicking an unselected row stores its query type as selectedId, tells the listener, then
 * rebinds all rows so the highlight follows. Click handlers are attached only when a listener is
 * set at bind time, so set it before the list is shown.
 */
package com.dianping.kmmhd.pricelist.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dianping.kmmhd.pricelist.R;
import com.dianping.kmmhd.pricelist.entity.QueryType;

import java.util.ArrayList;
import java.util.List;

public class CardTypeAdapter extends RecyclerView.Adapter {
    private final LayoutInflater inflater;
    private List<QueryType> cardTypes = new ArrayList<>();
    private OnCardTypeSelectedListener typeSelectedListener;
    /**
     * Holds a query type value, not a position; it stays 0 until setSelectedId or a click changes
     * it.
     */
    private int selectedId = 0;
    private ViewGroup parent;
    Activity activity;

    public CardTypeAdapter(Activity activity, List<QueryType> availableCardTypes, ViewGroup parent) {
        inflater = LayoutInflater.from(activity);
        // The caller's list is stored as given, so later changes to it appear after a notify call.
        this.cardTypes = availableCardTypes;
        this.parent = parent;
        this.activity = activity;
    }

    public void setOnCardTypeSelectedListener(OnCardTypeSelectedListener listener) {
        typeSelectedListener = listener;
    }

    public void setSelectedId(int selectedId) {
        this.selectedId = selectedId;
        notifyDataSetChanged();
    }

    public CardTypeViewHolder createHolder(ViewGroup parent, int viewType) {
        // Inflates against the parent given to the constructor rather than the one passed in;
        // attachToRoot is false, so that parent only supplies layout params.
        View view =
                inflater.inflate(R.layout.pricelist_card_type_item, this.parent, false);
        return new CardTypeViewHolder(view);
    }

    public void bindHolder(final CardTypeViewHolder holder, final int position) {
        final QueryType cardType = cardTypes.get(position);
        holder.nameText.setText(cardType.getQueryTypeName());

        // Rows with equal query types are all shown as selected together.
        if (selectedId == cardType.getQueryType()) {
            holder.nameText.setSelected(true);
        } else {
            holder.nameText.setSelected(false);
        }

        if (position == 0) {
            holder.dividerView.setVisibility(View.GONE);
        } else {
            holder.dividerView.setVisibility(View.VISIBLE);
        }

        if (typeSelectedListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping the row already selected does nothing, which avoids repeat callbacks
                    // and rebinds.
                    if (!holder.nameText.isSelected()) {
                        selectedId = cardTypes.get(position).getQueryType();
                        typeSelectedListener.onCardTypeSelected(holder.itemView, selectedId);
                        notifyDataSetChanged();
                    }
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((CardTypeViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public int getItemCount() {
        return cardTypes.size();
    }

    class CardTypeViewHolder extends RecyclerView.ViewHolder {
        private View itemView;
        public TextView nameText;
        private View dividerView;

        public CardTypeViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            nameText = (TextView) itemView.findViewById(R.id.name);
            dividerView = itemView.findViewById(R.id.divide);
        }
    }

    public interface OnCardTypeSelectedListener {
        void onCardTypeSelected(View view, int queryId);
    }
}
