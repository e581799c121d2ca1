/*
 * Rewrites each web page url before it loads, pointing it at beta or ppe hosts according to the
 * "debug_environment" debug preference. The default "online" leaves the url unchanged.
 */
package com.dianping.kmmhd.lib.fragment;

import android.content.Context;
import android.text.TextUtils;

import com.dianping.app.DPApplication;
import com.dianping.base.web.ui.JlaNovaTitansFragment;
import com.dianping.helper.UrlUtils;

public class BasicWebFragment extends JlaNovaTitansFragment {

    @Override
    protected String decorateUrl(String url) {
        return getIntentQueryParam(url);
    }

     protected String getIntentQueryParam(String url) {
        String queryData;
        queryData = url;
        // A null or empty url yields an empty string.
        if (TextUtils.isEmpty(url)) {
             queryData = "";
         }else {
             String flag = DPApplication.instance().getSharedPreferences("com.dianping.mapidebugagent", Context.MODE_PRIVATE).getString("debug_environment", "online");
             if ("beta".equals(flag)) {
                queryData = url.replaceFirst(".reviews.example", ".beta-reviews.example");
             } else if ("ppe".equals(flag)) {
                 if (!UrlUtils.getHost(url).contains("ppe.")) {
                 queryData = url.replaceFirst(UrlUtils.getHost(url), "ppe." + UrlUtils.getHost(url));
                 }
             }
         }
         return queryData;
     }
}
