package com.dianping.kmmhd.lib.app;

import android.content.Context;

import com.dianping.kmmhd.lib.env.UserAgentHelper;
import com.dianping.nvnetwork.Request;
import com.dianping.helper.f;
import com.dianping.util.TextUtils;

import java.util.HashMap;

/**
 * config stays null until a() is first called. Until then urls pass through unchanged and no MK
 * headers are added.
 */
public class RequestUrlRewriter extends com.dianping.common.b {
    private DebugDomainConfig config;
    private String cachedUnionId;

    @Override
    public String a(Request request) {
        String url = request.e();
        String result = url;

        if (config != null) {
            if (!TextUtils.isEmpty((CharSequence) config.e()) && url.startsWith("https://l.api.reviews.example/")) {
                result = url.replace("https://l.api.reviews.example/", config.e());
            }

            if (!TextUtils.isEmpty((CharSequence) config.c()) && url.startsWith("https://m.api.reviews.example/")) {
                result = url.replace("https://m.api.reviews.example/", config.c());
            }

            if (!TextUtils.isEmpty((CharSequence) config.d()) && url.startsWith("https://mapi.reviews.example/")) {
                result = url.replace("https://mapi.reviews.example/", config.d());
            }

            if (!TextUtils.isEmpty((CharSequence) config.getDebugDomainOne()) && url.startsWith("https://m.reviews.example/")) {
                result = url.replace("https://m.reviews.example/", config.getDebugDomainOne());
            }
            if (!TextUtils.isEmpty((CharSequence) config.getDebugDomainTwo()) && url.startsWith("https://api.p.reviews.example/")) {
                result = url.replace("https://api.p.reviews.example/", config.getDebugDomainTwo());
            }
            if (!TextUtils.isEmpty((CharSequence) config.getDebugDomainThree()) && url.startsWith("https://kf.reviews.example/")) {
                result = url.replace("https://kf.reviews.example/", config.getDebugDomainThree());
            }
            if (!TextUtils.isEmpty((CharSequence) config.getDebugDomainFour()) && url.startsWith("https://e.reviews.example/")) {
                result = url.replace("https://e.reviews.example/", config.getDebugDomainFour());
            }
            if (!TextUtils.isEmpty((CharSequence) config.getDebugDomainFive()) && url.startsWith("https://apie.reviews.example/")) {
                result = url.replace("https://apie.reviews.example/", config.getDebugDomainFive());
            }
            // The origin host is taken from the request url, not from the rewritten result.
            HashMap<String, String> headerMap = new HashMap<>();
            headerMap.put("MKOriginHost", f.c(request.e()));
            headerMap.put("MKScheme", "http");
            headerMap.put("MKUnionId", com.dianping.app.d.d());
            headerMap.put("MKAppID", "147");
            request.a(headerMap);
        }
        return result;
    }

    @Override
    public String b() {
        // A non-empty unionId in the config wins. Otherwise the cached user agent is used.
        return config != null && !TextUtils.isEmpty((CharSequence) config.i())? config.i(): createSslSocketFactory();
    }

    @Override
    public int c() {
        return 147;
    }

    @Override
    public String b(Context context) {
        return com.dianping.p.a.a_2.b(context).c();
    }

    @Override
    public String c(Context context) {
        return com.dianping.p.a.a_2.b(context).d();
    }

    @Override
    public com.dianping.dataservice.mapi.d a() {
        if (config == null) {
            config = new DebugDomainConfig();
        }
        return config;
    }

    private String createSslSocketFactory() {
        // Recomputed while the cache is empty, so an empty user agent is fetched again next time.
        if (cachedUnionId == null || TextUtils.isEmpty((CharSequence) cachedUnionId)) {
            cachedUnionId = UserAgentHelper.getUserAgent();
        }
        return cachedUnionId;
    }
}
