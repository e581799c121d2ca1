/*
 * Gives each activity its own CallbackMapiService: it is made in onCreate, handed out by
 * mapiService(), and on destroy all its requests are aborted and it is dropped. The status views
 * for loading show a LoadingView, while the failed and empty states show an empty plain View.
 */
package com.dianping.kmmhd.base.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.dianping.app.DPApplication;
import com.dianping.dataservice.mapi.MapiService;
import com.dianping.kmmhd.base.network.CallbackMapiService;
import com.dianping.kmmhd.base.ui.widget.LoadingView;
import com.dianping.kmmhd.lib.activity.BasicActivity;
import com.dianping.shield.feature.StatusViewProvider;

public abstract class KmmBaseActivity extends BasicActivity implements StatusViewProvider {

    /**
     * mapiService() returns this as is, so callers get null before onCreate and after onDestroy.
     */
    private CallbackMapiService mApiService;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mApiService = new CallbackMapiService(DPApplication.instance());
    }

    @Override
    public MapiService mapiService() {
        return mApiService;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check lets a repeated onDestroy pass without touching a dropped service.
        if (null != mApiService) {
            mApiService.abortAll();
            mApiService = null;
        }
    }

    @Override
    public View loadingMoreView() {
        return new LoadingView(this);
    }

    @Override
    public View loadingMoreFailedView() {
        // A new empty View on each call, so failed and empty states draw nothing.
        return new View(this);
    }

    @Override
    public View loadingView() {
        return new LoadingView(this);
    }

    @Override
    public View loadingFailedView() {
        return new View(this);
    }

    @Override
    public View emptyView() {
        return new View(this);
    }
}
