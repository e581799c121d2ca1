/*
 * Hosts a web page in a support Fragment by handing each lifecycle step to a KnbWebFacade.
 * onCreate must run first: it builds the facade through createDelegate and initialises it with the
 * activity and the fragment arguments, and every later callback uses that field. Subclasses can
 * override createDelegate to supply another facade; the default uses the extended type.
 */
package com.sankuai.meituan.android.knb;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class KNBWebFragment extends Fragment {

    protected KnbWebFacade delegate;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        delegate = createDelegate();
        delegate.init(getActivity(), getArguments());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return delegate.createView(inflater, container);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Saved state is restored here rather than in onCreate because onCreateView, which builds
        // the facade's view, has already run.
        delegate.restoreState(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        delegate.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        delegate.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        delegate.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        delegate.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        delegate.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super is not called, so the facade alone receives the result.
        delegate.onActivityResult(requestCode, resultCode, data);
    }

    public KnbWebFacade.PageController getWebChromeCallback() {
        return delegate.getPageController();
    };

    public KnbWebFacade.WebViewBridge getWebViewClientCallback() {
        return delegate.getJsBridge();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        delegate.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    protected KnbWebFacade createDelegate() {
        return KNBDelegateFactory.createDelegate(KNBDelegateFactory.TYPE_EXTENDED);

    }

    protected void reloadPage() {
        // Reloads through the facade's bridge, so onCreate must have run first.
        delegate.getJsBridge().reloadWebView();
    }
}
