/*
 * Hosts the account login form used to add an account. onCreate sets up the toolbar and builds a
 * view state that keeps tenant input per the theme config with keepWaimaiHint off. showFragment
 * then reuses or creates the form fragment and binds a new AddAccountPresenter to it.
 */
package com.meituan.epassport.modules.addAccount;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.meituan.epassport.R;
import com.meituan.epassport.base.BaseActivity;
import com.meituan.epassport.modules.login.model.AccountLoginViewState;
import com.meituan.epassport.modules.login.view.AccountLoginFragment;
import com.meituan.epassport.theme.ThemeConfig;

public class AddAccountActivity extends BaseActivity {

    private static final String ADD_ACCOUNT = "保存";
    private AccountLoginFragment mAccountLoginFragment;
    private AccountLoginViewState mViewState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initContentView(R.layout.biz_acount_add, true);
        showBackButton();
        setBackButtonImage(ThemeConfig.Backgrounds.getBackButtonImage());
        setToolbarTitle(getString(R.string.add_account));

        mViewState = new AccountLoginViewState.Builder().keepTenantInput(ThemeConfig.Backgrounds.isKeepTenantInput())
                                                        .keepWaimaiHint(false).build();
        showFragment();
    }

    private void showFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();

        // After a configuration change the fragment manager may already hold the restored
        // fragment, so it is looked up first and only created when absent, avoiding a second copy
        // in the container.
        mAccountLoginFragment =
                (AccountLoginFragment) fragmentManager.findFragmentById(R.id.add_fragment);
        if (mAccountLoginFragment == null) {
            mAccountLoginFragment = AccountLoginFragment.newInstance(ADD_ACCOUNT, null,
                                                                     2);
        }

        // Both branches give the fragment this activity's view state and a new presenter bound to
        // the current activity; only a fragment not yet added is placed in the container.
        if (mAccountLoginFragment.isAdded()) {
            mAccountLoginFragment.setViewState(mViewState)
                                 .setPresenter(new AddAccountPresenter(mAccountLoginFragment, this));
        } else {
            mAccountLoginFragment.setViewState(mViewState)
                                 .setPresenter(new AddAccountPresenter(mAccountLoginFragment, this));
            // commitAllowingStateLoss does not throw if the activity state was already saved,
            // though the transaction can then be lost on restore.
            fragmentManager.beginTransaction().add(R.id.add_fragment, mAccountLoginFragment)
                           .commitAllowingStateLoss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
