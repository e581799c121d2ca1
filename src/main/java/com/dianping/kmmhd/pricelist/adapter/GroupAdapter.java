/*
 * Shows CardTypeFilter labels as a row of tabs, with selection tracked by position. The initial
 * position comes from the constructor's selectType. The selected tab gets the red rounded
 * background and white text, and the others get no background and grey text. A click on another
 * tab reports the filter and its position to the listener, then moves the highlight there and
 * rebinds all tabs. Click handlers exist only if the listener was set before binding.
 */
package com.dianping.kmmhd.pricelist.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dianping.kmmhd.pricelist.R;
import com.dianping.kmmhd.pricelist.entity.CardTypeFilter;
import com.dianping.kmmhd.pricelist.widget.GroupView;

import java.util.ArrayList;
import java.util.List;

public class GroupAdapter extends RecyclerView.Adapter {
    private List<CardTypeFilter> groups = new ArrayList<>();
    private GroupView.OnItemClickListener2 groupClickListener;
    /**
     * An index into groups; a value outside 0 to size-1 leaves no tab highlighted.
     */
    private int selectedIndex = 0;
    private final LayoutInflater inflater;
    private ViewGroup parent;
    Activity activity;

    public GroupAdapter(Activity activity, List<CardTypeFilter> availableCardTypes, ViewGroup parent, int selectType) {
        inflater = LayoutInflater.from(activity);
        this.groups = availableCardTypes;
        this.parent = parent;
        this.activity = activity;
        this.selectedIndex = selectType;
    }

    public void setOnGroupClickListener(GroupView.OnItemClickListener2 listener) {
        groupClickListener = listener;
    }

    public GroupViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.pricelist_group_tv, this.parent, false);
        return new GroupViewHolder(view);
    }

    public void bindHolder(final GroupViewHolder holder, final int position) {
        final CardTypeFilter group = groups.get(position);
        holder.nameText.setText(group.getLabel());

        if (position == selectedIndex) {
            holder.nameText.setBackgroundResource(R.drawable.red_button_radius);
            holder.nameText.setTextColor(Color.WHITE);
        } else {
            // Clearing the background matters because holders are recycled and may still carry the
            // red drawable.
            holder.nameText.setBackground(null);
            holder.nameText.setTextColor(0xff999999);
        }

        if (position == 0) {
            holder.dividerView.setVisibility(View.GONE);
        } else {
            holder.dividerView.setVisibility(View.VISIBLE);
        }

        if (groupClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener is called before selectedIndex moves to this position; tapping
                    // the highlighted tab does nothing.
                    if (selectedIndex != position) {
                        groupClickListener.onItemClick(holder.itemView, group, position);
                        selectedIndex = position;
                        notifyDataSetChanged();
                    }
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((GroupViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public int getItemCount() {
        return groups.size();
    }

    class GroupViewHolder extends RecyclerView.ViewHolder {
        private View itemView;
        public TextView nameText;
        private View dividerView;


        public GroupViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            nameText = (TextView) itemView.findViewById(R.id.name);
            dividerView = itemView.findViewById(R.id.divide);
        }
    }

}
