/*
 * Lists members found by a search. Each name is shown with every case-insensitive occurrence of
 * the keyword coloured, and each phone number is partly masked. The keyword is compiled once in
 * the constructor; binding applies it to the name, masks the phone and wires a row tap that hands
 * the member to the select listener.
 */
package com.dianping.kmmhd.cash.adapter;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dianping.app.DPApplication;
import com.dianping.kmmhd.babel.models.PaySearchMemberItem;
import com.dianping.kmmhd.cash.R;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MemberSearchAdapter extends RecyclerView.Adapter {

    public interface OnMemberSelectListener {
        void onMemberSelected(PaySearchMemberItem member);
    }

    private List<PaySearchMemberItem> members;
    private Pattern highlightPattern;
    private OnMemberSelectListener memberSelectListener;


    public MemberSearchAdapter(List<PaySearchMemberItem> members, String keyword) {
        this.members = members;
        // Pattern.quote makes regex characters in the keyword match literally and (?i) ignores
        // case; a null keyword becomes the text "null" through String.valueOf.
        highlightPattern = Pattern.compile("(?i)" + Pattern.quote(String.valueOf(keyword)));
    }

    public void setMemberSelectListener(OnMemberSelectListener listener) {
        memberSelectListener = listener;
    }

    @NonNull
    public MemberViewHolder createMemberViewHolder(@NonNull ViewGroup parent, int viewType){
        // Inflated from the application context with no parent view.
        return new MemberViewHolder(LayoutInflater.from(DPApplication.instance()).inflate(R.layout.item_search_member, null));
    }

    public void bindItem(@NonNull MemberViewHolder holder, final int position) {
        final PaySearchMemberItem item = members.get(position);
        bindName(holder, item);
        holder.phoneView.setText(maskPhone(item.userPhoneNumber));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The select listener must be set before any row is tapped, as it is called
                // without a null check.
                memberSelectListener.onMemberSelected(item);
            }
        });
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindItem((MemberViewHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createMemberViewHolder(parent, viewType);
    }

    @Override
    public int getItemCount() {
        return members != null ? members.size() : 0;
    }

    private String maskPhone(String phoneNumber) {
        // Null or empty numbers, and numbers shorter than 8 characters, are returned unchanged.
        if (!TextUtils.isEmpty(phoneNumber) && phoneNumber.length() >= 8) {
            int length = phoneNumber.length();
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < length; i ++) {
                char c = phoneNumber.charAt(i);
                // Keeps the first four and last four characters and stars the rest: an 11-digit
                // number keeps indices 0 to 3 and 7 to 10, so indices 4 to 6 become three stars,
                // while an 8-character number stays whole.
                if (i > 3 && i < length - 4) {
                    sb.append("*");
                } else {
                    sb.append(c);
                }
            }
            phoneNumber = sb.toString();
        }
        return phoneNumber;
    }

    private void bindName(MemberViewHolder holder, PaySearchMemberItem item) {
        holder.nameView.setText(highlightKeyword(item.userName));
    }

    private SpannableString highlightKeyword(String text) {
        // A member with a phone but no name shows an empty name.
        SpannableString spannableString = new SpannableString(text == null ? "" : text);
        // Matching runs on the SpannableString itself, so match offsets line up with the displayed
        // text.
        Matcher m = highlightPattern.matcher(spannableString);
        while (m.find()) {
            // Every match gets its own colour span; the exclusive flags keep text inserted at a
            // span's edges from taking the colour.
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#ff6397")), m.start(), m.end(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }

    static class MemberViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        TextView phoneView;

        MemberViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.name_view);
            phoneView = (TextView) itemView.findViewById(R.id.phone_view);
        }
    }

}
