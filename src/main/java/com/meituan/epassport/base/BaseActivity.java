/*
 * Screen base for the SDK: it can build the content with a toolbar set as the support action bar.
 * It also offers a back button that finishes the screen, a blocking progress dialog, and a
 * one-line info screen.
 */
package com.meituan.epassport.base;

import android.app.ProgressDialog;
import android.support.annotation.DrawableRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.StringRes;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meituan.epassport.R;

/**
 * Screen base of the SDK: content below an optional toolbar with a back button.
 */
public class BaseActivity extends AppCompatActivity {
    /**
     * Created on the first showLoading and reused after that; it cannot be cancelled, so only
     * dismissLoading closes it.
     */
    private ProgressDialog progressDialog;

    protected void initContentView(@LayoutRes int layoutId, boolean withToolbar) {
        if (!withToolbar) {
            setContentView(layoutId);
            return;
        }
        // The toolbar is inflated with a wrap-content height, and the content gets height 0 with
        // weight 1, so the content fills all space below the toolbar.
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        Toolbar toolbar = new Toolbar(this);
        root.addView(toolbar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Inflated with attachToRoot false, so the layout gets LinearLayout params but is added
        // only by the next line, with explicit params.
        View content = LayoutInflater.from(this).inflate(layoutId, root, false);
        root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        // This runs after setContentView; the action-bar helpers below do nothing while
        // getSupportActionBar returns null.
        setSupportActionBar(toolbar);
    }

    protected void showBackButton() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    protected void setBackButtonImage(@DrawableRes int imageId) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(imageId);
        }
    }

    protected void setToolbarTitle(String title) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(title);
        }
    }

    /**
     * A screen that only shows one piece of account information under its title.
     */
    protected void initInfoView(@StringRes int title, CharSequence info) {
        // The toolbar must exist first; otherwise showBackButton and setToolbarTitle find no
        // action bar and do nothing.
        initContentView(R.layout.epassport_info, true);
        showBackButton();
        setToolbarTitle(getString(title));
        ((TextView) findViewById(R.id.epassport_info_text)).setText(info);
    }

    public void showLoading() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCancelable(false);
        }
        progressDialog.show();
    }

    public void dismissLoading() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled by showBackButton arrives as android.R.id.home; it closes the
        // screen and consumes the event.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
