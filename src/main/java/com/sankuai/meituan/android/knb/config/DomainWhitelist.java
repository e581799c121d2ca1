/*
 * Default DomainRules built from three fixed lists. getWhiteList returns the web schemes http and
 * https, getTrustedList returns the trusted host names, and getBlackList returns the custom app
 * schemes. Each getter builds a fresh HashSet, so a caller can change the returned set without
 * touching the lists or another caller's copy.
 */
package com.sankuai.meituan.android.knb.config;

import android.support.annotation.NonNull;

import com.sankuai.meituan.android.knb.Knb;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class DomainWhitelist implements Knb.DomainRules {
    private static final List<String> trustedDomains = Arrays.asList(
            "app-main.example", "corp-main.example", "reviews-main.example", "tickets-main.example",
            "reviews-test.example", "reviews-files.example", "alpha.example", "staff-portal.example",
            "travel-search.example", "app-cdn.example", "m-st.finance-partner.example",
            "m.finance-partner.example", "homestay.example"
    );
    private static final List<String> webSchemes = Arrays.asList("http", "https");
    private final List<String> customSchemes = Arrays.asList(
            "tel",
            "geo",
            "mailto",
            "iexampleapp",
            "examplepayment",
            "weixin",
            "mqqapi",
            "alipay",
            "alipays",
            "mttower"
    );

    @NonNull
    @Override
    public Set<String> getWhiteList() {
        // 默认支持http/https
        return new HashSet<>(webSchemes);
    }

    @NonNull
    @Override
    public Set<String> getTrustedList() {
        // 默认信任的域名
        return new HashSet<>(trustedDomains);
    }

    @NonNull
    @Override
    public Set<String> getBlackList() {
        // Blacklist entries are non-web schemes such as tel and mailto, not domains.
        return new HashSet<>(customSchemes);
    }
}
