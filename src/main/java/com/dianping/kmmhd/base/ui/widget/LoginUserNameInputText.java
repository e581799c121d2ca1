/*
 * Login user name field that reuses the parent input and only swaps the popup row layout for
 * login_pop_list_item.
 */
package com.dianping.kmmhd.base.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.dianping.kmmhd.base.R;
import com.meituan.epassport.core.view.UserNameInputText;

public class LoginUserNameInputText extends UserNameInputText {
    /**
     * Each constructor delegates to the parent; the three-argument form calls the two-argument
     * parent constructor.
     */
    public LoginUserNameInputText(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public LoginUserNameInputText(Context context) {
        super(context);
    }

    public LoginUserNameInputText(Context context, AttributeSet attributeSet, int defStyleRes) {
        super(context, attributeSet);
    }

    @Override
    protected void initPopup() {
        // Lists the kept logins under this input in the login_pop_list_item rows.
        popupHelper.showWithLayoutRes(this, items, R.layout.login_pop_list_item);
    }
}
