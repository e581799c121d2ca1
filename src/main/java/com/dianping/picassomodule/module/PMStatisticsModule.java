/*
 * Forwards click and view events from Picasso JS, as the singleton module "moduleStatistics", to
 * the Statistics channel named by the request's "category". Each call posts to the host's UI
 * thread and builds the extra-field map with PMUtils.getMgeInfoLab. It then takes the page key
 * Clock gives for the host context and writes a model click or view with "bid" and "cid". Neither
 * call answers the JS callback.
 */
package com.dianping.picassomodule.module;

import com.dianping.picassocontroller.annotation.JSMethod;
import com.dianping.picassocontroller.annotation.JSModule;
import com.dianping.picassocontroller.bridge.CallbackResponder;
import com.dianping.picassocontroller.vc.PicassoHost;
import com.dianping.picassocontroller.vc.PicassoViewController;
import com.dianping.picassomodule.utils.PMUtils;
import com.meituan.android.common.statistics.Statistics;
import com.meituan.android.common.statistics.utils.Clock;

import java.util.Map;

import org.json.JSONObject;

/**
 * Statistics
 */
@JSModule(name = "moduleStatistics", singleton = true)
public class PMStatisticsModule {


    //Statistics点击
    @JSMethod
    public void click(final PicassoHost host, final JSONObject jsonObject, final CallbackResponder callback) {
        ((PicassoViewController)host).postOnUIThread(new Runnable() {
            @Override
            public void run() {
                // A null request is dropped silently and nothing is written.
                if (jsonObject != null) {
                    Map<String, Object> map = PMUtils.getMgeInfoLab(jsonObject);
                    // The first argument to the write call is the page key Clock returns for the
                    // host's context, whatever the variable is called.
                    String cityIdStr = Clock.getPageKey((Object) host.getContext());
                    Statistics.getChannel(jsonObject.optString("category")).writeModelClick(cityIdStr, jsonObject.optString("bid"), map,
                            jsonObject.optString("cid"));
                }
            }
        });
    }

    //Statistic浏览
    @JSMethod
    public void view(final PicassoHost host, final JSONObject jsonObject, final CallbackResponder callback) {
        ((PicassoViewController)host).postOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (jsonObject != null) {
                    Map<String, Object> map = PMUtils.getMgeInfoLab(jsonObject);
                    String cityIdStr = Clock.getPageKey((Object) host.getContext());
                    // Takes the same arguments as click; only the write method differs.
                    Statistics.getChannel(jsonObject.optString("category")).writeModelView(cityIdStr, jsonObject.optString("bid"), map, jsonObject.optString("cid"));
                }
            }
        });
    }
}
