/*
 * Measures and clears the Glide image cache off the main thread, then reports back to a
 * PriceListStatusView. Each call starts a new AsyncTask: doInBackground does the disk work with
 * the application context, and onPostExecute, which runs on the UI thread, updates the view.
 * loadCacheSize passes on the size text, and clearCache ends by calling hideLoading.
 */
package com.dianping.kmmhd.pricelist.presenter;

import android.os.AsyncTask;

import com.dianping.kmmhd.base.KmmApplication;
import com.dianping.kmmhd.base.ui.mvp.BasePresenter;
import com.dianping.kmmhd.base.util.GlideCacheManager;
import com.dianping.kmmhd.pricelist.view.PriceListStatusView;

public class CacheController extends BasePresenter {
    PriceListStatusView view;

    public CacheController(PriceListStatusView view) {
        this.view = view;
    }

    public void loadCacheSize() {
        new AsyncTask<Void, Integer, String>() {

            @Override
            protected String doInBackground(Void... params) {
                String size = GlideCacheManager.getInstance().getCacheSize(KmmApplication.getAppContext());//获取缓存大小
                return size;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                // This runs on the UI thread, so the view can be updated here. The size string is
                // shown exactly as GlideCacheManager formatted it.
                view.showCacheSize(result);
            }
        }.execute();
    }

    public void clearCache() {
        new AsyncTask<Void, Integer, String>() {

            @Override
            protected String doInBackground(Void... params) {
                GlideCacheManager.getInstance().clearAllCache(KmmApplication.getAppContext());
                return "done";
            }

            @Override
            protected void onPostExecute(String done) {
                super.onPostExecute(done);
                view.hideLoading();
            }
        }.execute();
    }

}
