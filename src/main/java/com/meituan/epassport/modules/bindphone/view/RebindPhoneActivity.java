package com.meituan.epassport.modules.bindphone.view;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.meituan.epassport.R;
import com.meituan.epassport.base.BaseActivity;
import com.meituan.epassport.constants.CountryCodes;

/**
 * Phone binding of an account that has a phone: shows the bound number.
 */
public class RebindPhoneActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initInfoView(R.string.epassport_bind_phone, "+" + getIntent().getIntExtra(CountryCodes.INTERCODE_KEY, 86)
                + " " + getIntent().getStringExtra(CountryCodes.PHONE_KEY));
    }
}
