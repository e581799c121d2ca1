package com.dianping.kmmhd.base.ui.fragment;

import android.os.Bundle;

import com.dianping.app.DPApplication;
import com.dianping.base.widget.NovaFragment;
import com.dianping.dataservice.http.HttpService;
import com.dianping.dataservice.mapi.MapiService;
import com.dianping.kmmhd.base.network.CallbackMapiService;

/**
 * A page of the app. Its requests run on its own mapi service, so the ones still running when the
 * page goes are aborted.
 */
public class KmmBaseFragment extends NovaFragment {

    private CallbackMapiService mApiService;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mApiService = new CallbackMapiService(DPApplication.instance());
    }

    @Override
    public MapiService mapiService() {
        return mApiService != null ? mApiService : super.mapiService();
    }

    /**
     * The application's http service, which uploads (such as a signature image) go through.
     */
    public HttpService uploadService() {
        return (HttpService) getService("http");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mApiService != null) {
            mApiService.abortAll();
            mApiService = null;
        }
    }
}
