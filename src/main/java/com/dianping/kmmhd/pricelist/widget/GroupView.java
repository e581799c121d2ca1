/*
 * Shows a horizontal row of group filters, reports taps to an outside listener, and then scrolls
 * the row so the tapped item keeps a neighbour in view. setGroups keeps the list, builds the
 * layout manager and adapter, and wraps the caller's listener. The wrapper forwards and scrolls
 * only when a listener has been set through setOnItemClickLiteners. The listener field is read at
 * tap time, so it may be set before or after setGroups.
 */
package com.dianping.kmmhd.pricelist.widget;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.dianping.kmmhd.pricelist.R;
import com.dianping.kmmhd.pricelist.adapter.GroupAdapter;
import com.dianping.kmmhd.pricelist.entity.CardTypeFilter;

import java.util.List;

public class GroupView extends RelativeLayout {

    public GroupView(Context context) {
        super(context);
        init(context, null, 0);
    }

    public GroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public GroupView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    RecyclerView recyclerView;
    GroupAdapter adapter;
    /**
     * Holds the list passed to setGroups; the same list is handed to the adapter.
     */
    List<CardTypeFilter> groups;

    /**
     * Initializes the widget
     *
     * @param context  context
     * @param attrs    attrs
     * @param defStyle style
     */
    private void init(Context context, AttributeSet attrs, int defStyle) {
        final LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.pricelist_group_view, this, true);
        recyclerView = (RecyclerView) findViewById(R.id.group_list);
    }

    public void setGroups(List<CardTypeFilter> data, int current, Activity activity) {
        this.groups = data;
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new GroupAdapter(activity, data, this, current);
        adapter.setOnGroupClickListener(new OnItemClickListener2() {
            @Override
            public void onItemClick(View v, CardTypeFilter group, int pos) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(v, group, pos);
                    //回滚至中间
                    scrollToCenter(pos);
                }
            }
        });
        recyclerView.setAdapter(adapter);
    }

    //回滚至中间
    private void scrollToCenter(int pos) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // Any other layout manager type skips scrolling; setGroups always installs a
        // LinearLayoutManager.
        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager lm = (LinearLayoutManager) layoutManager;
            int last = lm.findLastVisibleItemPosition();
            int first = lm.findFirstVisibleItemPosition();
            if (pos == last || pos == last - 1) {//最后一个或则倒数第二个
                recyclerView.scrollToPosition(pos + 1);
            } else {
                if (first != 0) {
                    recyclerView.scrollToPosition(pos - 1);
                } else {//第一个，不处理
                    System.out.println(last + "   " + first);
                }

            }
        }
    }

    OnItemClickListener2 onItemClickListener;

    public interface OnItemClickListener2 {
        void onItemClick(View view, CardTypeFilter group, int pos);
    }

    public void setOnItemClickLiteners(OnItemClickListener2 onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

}
