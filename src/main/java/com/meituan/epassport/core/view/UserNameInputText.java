/*
 * Builds a single-line input beside an arrow image, prefills the input with the login
 * AccountStorage holds, and offers that login as the only popup row. The popup exists only when
 * the context is a FragmentActivity; then the arrow opens it, its icon turns up while shown and
 * back down on dismiss, and picking a row copies its text into the input.
 */
package com.meituan.epassport.core.view;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.meituan.epassport.R;
import com.meituan.epassport.utils.AccountStorage;
import com.meituan.epassport.widgets.popup.ListPopupHelper;
import com.meituan.epassport.widgets.popup.PopupItemAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Account name input; its arrow lists the login kept from the last sign-in to pick from.
 */
public class UserNameInputText extends LinearLayout {
    /**
     * Null when the context is not a FragmentActivity; then the arrow has no click handler.
     */
    protected ListPopupHelper popupHelper;
    protected List<PopupItemAdapter.PopupItem> items;
    private final EditText input;
    private final ImageView arrow;

    public UserNameInputText(Context context) {
        this(context, null);
    }

    public UserNameInputText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        input = new EditText(context);
        input.setId(R.id.user_name_input);
        input.setSingleLine();
        addView(input, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        arrow = new ImageView(context);
        arrow.setImageResource(R.drawable.biz_ic_arrow_down);
        addView(arrow, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        List<String> logins = new ArrayList<>();
        String saved = AccountStorage.getLogin(context);
        // With no saved login the list stays empty and the input blank.
        if (!TextUtils.isEmpty(saved)) {
            logins.add(saved);
            input.setText(saved);
        }
        // Built before initPopup, which reads it.
        items = PopupItemAdapter.buildItems(logins, true);
        if (context instanceof FragmentActivity) {
            popupHelper = new ListPopupHelper((FragmentActivity) context);
            popupHelper.setListener(new ListPopupHelper.PopupListener() {
                @Override
                public void onShow() {
                    arrow.setImageResource(R.drawable.biz_ic_arrow_up);
                }

                @Override
                public void onItemSelected(PopupItemAdapter.PopupItem item) {
                    input.setText(item.getText());
                }

                @Override
                public void onDismiss() {
                    arrow.setImageResource(R.drawable.biz_ic_arrow_down);
                }
            });
            // Called from the constructor, so an override runs before the subclass's own field
            // initializers; the listener is set just before so popup events are handled.
            initPopup();
            arrow.setOnClickListener(v -> popupHelper.openPopup(true));
        }
    }

    /**
     * Builds the login list under this input; a subclass may give it its own row layout.
     */
    protected void initPopup() {
        // Only reached once popupHelper exists.
        popupHelper.showWithLayoutRes(this, items, R.layout.biz_popup_list_item);
    }

    public String getText() {
        return input.getText().toString();
    }
}
