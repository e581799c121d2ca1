/*
 * Shows the stored user's login name under the change-account title. A user must already be saved,
 * because its login is read without a null check.
 */
package com.meituan.epassport.modules.reset.account;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.meituan.epassport.R;
import com.meituan.epassport.base.BaseActivity;
import com.meituan.epassport.utils.AccountStorage;

/**
 * Shows the signed-in account whose login name is to be changed.
 */
public class ChangeAccountActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initInfoView(R.string.epassport_change_account, AccountStorage.getUser(this).getLogin());
    }
}
