/*
 * Shows a horizontal list of query types and turns a selection into an app-wide query request.
 * After inflation the view holds only the RecyclerView. setCardTypes must run before
 * setCurrentIndex, because it creates the adapter that setCurrentIndex writes to. A selection is
 * not returned to the caller; it is posted as a QueryEvent on the default EventBus, where any
 * registered subscriber receives it.
 */
package com.dianping.kmmhd.pricelist.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.dianping.kmmhd.pricelist.R;
import com.dianping.kmmhd.pricelist.adapter.CardTypeAdapter;
import com.dianping.kmmhd.pricelist.entity.CardTypeFilter;
import com.dianping.kmmhd.pricelist.entity.QueryEvent;
import com.dianping.kmmhd.pricelist.entity.QueryType;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class CardTypeView extends LinearLayout {

    public CardTypeView(Context context) {
        super(context);
        init(context, null, 0);
    }

    public CardTypeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public CardTypeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    /**
     * Both fields are package-visible. recyclerView is found in init, and adapter stays null until
     * setCardTypes runs.
     */
    RecyclerView recyclerView;
    CardTypeAdapter adapter;

    /**
     * Initializes the widget
     *
     * @param context  context
     * @param attrs    attrs
     * @param defStyle style
     */
    private void init(Context context, AttributeSet attrs, int defStyle) {
        final LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.pricelist_card_type_view, this, true);
        // The id group_list is looked up inside the layout just inflated into this view;
        // attachToRoot true makes this LinearLayout its parent.
        recyclerView = (RecyclerView) findViewById(R.id.group_list);
    }

    /**
     * Each call builds a fresh layout manager and adapter, which replaces any earlier list and its
     * selection listener.
     */
    public void setCardTypes(List<QueryType> types, Activity activity) {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new CardTypeAdapter(activity, types, this);
        adapter.setOnCardTypeSelectedListener(new CardTypeAdapter.OnCardTypeSelectedListener() {

            @Override
            public void onCardTypeSelected(View view, int selelcted) {
                Bundle bundle = new Bundle();
                // The bundle carries the selected value under queryType, and switchShop is always
                // false for events from this view.
                bundle.putInt("queryType", selelcted);
                bundle.putBoolean("switchShop", false);
                EventBus.getDefault().post(new QueryEvent(bundle));
            }
        });
        recyclerView.setAdapter(adapter);
    }

    public void setCurrentIndex(int index) {
        // Throws NullPointerException if setCardTypes has not run yet, because adapter is still
        // null.
        adapter.setSelectedId(index);
    }

    OnItemClickListener2 onItemClickListener;

    public interface OnItemClickListener2 {
        void onItemClick(View view, CardTypeFilter group, int pos);
    }

    public void setOnItemClickLitener(OnItemClickListener2 onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

}
