package com.meituan.epassport.component;

import android.view.View;

import com.meituan.epassport.EPassportSDK;
import com.meituan.epassport.R;

/**
 * The login screen the launchers open; it also links to tenant recovery.
 */
public class V2LoginActivity extends AbsPrettyLoginActivity {

    @Override
    protected void initViewAction() {
        super.initViewAction();
        findViewById(R.id.epassport_forget_tenant).setOnClickListener(V2LoginClickAdapter.create(this));
    }

    void onForgetTenantClick(View view) {
        EPassportSDK.getInstance().forgetTenant(this);
    }
}
