/*
 * Routes network requests to debug hosts. For each request getRequestUrl swaps a known production
 * prefix for the matching domain held in the DebugDomainConfig from createMApiDebugService, and
 * tags the request with MK headers. The same config can override the user agent through its union
 * id; otherwise a user agent cached from UserAgentHelper is used. Tokens come from
 * MerchantAccount, and the monitor app id is fixed at 147.
 */
package com.dianping.kmmhd.lib.app;

import android.content.Context;

import com.dianping.app.AppConfig;
import com.dianping.common.MApiServiceProvider;
import com.dianping.dataservice.mapi.MApiDebugService;
import com.dianping.kmmhd.lib.env.UserAgentHelper;
import com.dianping.merchant.account.MerchantAccount;
import com.dianping.nvnetwork.Request;
import com.dianping.helper.UrlUtils;
import com.dianping.util.TextUtils;

import java.util.HashMap;

/**
 * config stays null until createMApiDebugService() is first called. Until then urls pass through unchanged and no MK
 * headers are added.
 */
public class RequestUrlRewriter extends MApiServiceProvider {
    private DebugDomainConfig config;
    /**
     * Holds the user agent from UserAgentHelper once a non-empty value has been fetched.
     */
    private String cachedUnionId;

    @Override
    public String getRequestUrl(Request request) {
        String url = request.url();
        String result = url;

        if (config != null) {
            if (!TextUtils.isEmpty((CharSequence) config.getLApiDomain()) && url.startsWith("https://l.api.reviews.example/")) {
                result = url.replace("https://l.api.reviews.example/", config.getLApiDomain());
            }

            if (!TextUtils.isEmpty((CharSequence) config.getApiDomain()) && url.startsWith("https://m.api.reviews.example/")) {
                result = url.replace("https://m.api.reviews.example/", config.getApiDomain());
            }

            if (!TextUtils.isEmpty((CharSequence) config.getMapiDomain()) && url.startsWith("https://mapi.reviews.example/")) {
                result = url.replace("https://mapi.reviews.example/", config.getMapiDomain());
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
            // Headers are added whenever config exists, even if no prefix matched. MKOriginHost
            // takes its host from the original url, not the rewritten one.
            HashMap<String, String> headerMap = new HashMap<>();
            headerMap.put("MKOriginHost", UrlUtils.getHost(request.url()));
            headerMap.put("MKScheme", "http");
            headerMap.put("MKUnionId", AppConfig.getUuid());
            headerMap.put("MKAppID", "147");
            request.addHeaders(headerMap);
        }
        return result;
    }

    @Override
    public String getUserAgent() {
        // Falls back to the cached user agent when there is no config yet or its union id is
        // empty.
        return config != null && !TextUtils.isEmpty((CharSequence) config.getUnionId())? config.getUnionId(): createSslSocketFactory();
    }

    @Override
    public int getMonitorAppId() {
        return 147;
    }

    @Override
    public String getToken(Context context) {
        return MerchantAccount.getInstance(context).getToken();
    }

    @Override
    public String getNewToken(Context context) {
        return MerchantAccount.getInstance(context).getNewToken();
    }

    @Override
    public MApiDebugService createMApiDebugService() {
        // Created once and then reused, so settings written through the returned object stay in
        // effect and turn on rewriting in getRequestUrl.
        if (config == null) {
            config = new DebugDomainConfig();
        }
        return config;
    }

    private String createSslSocketFactory() {
        // An empty result is not cached, so the next call fetches the user agent again.
        if (cachedUnionId == null || TextUtils.isEmpty((CharSequence) cachedUnionId)) {
            cachedUnionId = UserAgentHelper.getUserAgent();
        }
        return cachedUnionId;
    }
}
