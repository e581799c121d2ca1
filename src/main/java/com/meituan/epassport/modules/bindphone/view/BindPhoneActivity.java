/*
 * Passes the bind-phone title and the no-phone-bound text to the base activity's initInfoView once
 * the superclass has created the screen.
 */
package com.meituan.epassport.modules.bindphone.view;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.meituan.epassport.R;
import com.meituan.epassport.base.BaseActivity;

/**
 * First phone binding of the signed-in account.
 */
public class BindPhoneActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initInfoView(R.string.epassport_bind_phone, getString(R.string.epassport_no_phone_bound));
    }
}
