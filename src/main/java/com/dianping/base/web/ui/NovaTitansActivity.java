package com.dianping.base.web.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.dianping.accountservice.Account;
import com.dianping.accountservice.AccountListener;
import com.dianping.base.app.NovaActivity;
import com.dianping.kmmhd.lib.fragment.BasicWebFragment;
import com.dianping.webbase.R;

/**
 * The web page screen, dpmer://web?url=…: the page in a BasicWebFragment under the page's own
 * title bar. A sign-in or sign-out of the account service is passed on to the page.
 */
public class NovaTitansActivity extends NovaActivity implements AccountListener {

    private BasicWebFragment webFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(R.id.web_container);
        setContentView(container);
        hideTitleBar();
        if (savedInstanceState == null) {
            Uri data = getIntent().getData();
            Bundle args = new Bundle();
            args.putString("url", data == null || !data.isHierarchical() ? null : data.getQueryParameter("url"));
            webFragment = new BasicWebFragment();
            webFragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(R.id.web_container, webFragment).commit();
        } else {
            webFragment = (BasicWebFragment) getSupportFragmentManager().findFragmentById(R.id.web_container);
        }
        accountService().addAccountChangeListener(this);
    }

    @Override
    protected void onDestroy() {
        accountService().removeAccountChangeListener(this);
        super.onDestroy();
    }

    @Override
    public void onAccountChanged(Account account) {
        if (webFragment != null) {
            webFragment.onLoginChanged(isLogined());
        }
    }

    /**
     * The same account with a refreshed profile: the page stays as it is.
     */
    @Override
    public void onProfileChanged(Account account) {
    }

    /**
     * The page's bridge calls start screens from this activity; their results go back to the page.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (webFragment != null) {
            webFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        if (webFragment != null && webFragment.canGoBack()) {
            webFragment.getWebViewClientCallback().goBack();
        } else {
            super.onBackPressed();
        }
    }
}
