/*
 * Decides whether a URL's host equals one of a fixed list of domains or is a subdomain of one. The
 * host is lowercased before comparing.
 */
package com.meituan.android.mtnb.domain;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * domain check.
 */
public class DomainChecker {

    private static final List<String> trustedDomains
            = Arrays.asList("alpha.example", "beta.example", "gamma.example",
            "delta.example", "epsilon.example", "zeta.example", "eta.example");

    public static boolean isTrustedDomain(String url) {
        String host = hostOf(url);
        if (host == null || host.length() == 0) {
            return false;
        }
        host = host.toLowerCase(Locale.US);
        for (String origin : trustedDomains) {
            // The dot before the suffix rules out look-alikes: "m.beta.example" matches, while
            // "xbeta.example" does not.
            if (host.equals(origin) || host.endsWith("." + origin)) {
                return true;
            }
        }
        return false;
    }

    private static String hostOf(String url) {
        if (url == null) {
            return null;
        }
        try {
            URI uri = new URI(url.trim());
            // A URL without a scheme, such as "beta.example/path", parses with no host, so it is
            // parsed again with a leading "//" to read the host.
            if (uri.getScheme() == null) {
                uri = new URI("//" + url.trim());
            }
            return uri.getHost();
        } catch (URISyntaxException e) {
            // Unparseable URLs give null, which isTrustedDomain turns into false.
            return null;
        }
    }
}
