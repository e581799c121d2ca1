package com.dianping.titans;

import android.text.TextUtils;

import java.util.Locale;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The web container's settings: the host app's values and the whitelisted (trusted) domains.
 */
public final class TitansConfig {

    /**
     * Values the host app gives the container. The web-app package fields default to "".
     */
    public interface ConfigSource {
        String getToken();

        String getDeviceId();

        String getShopId();

        String getShopName();

        String getLatitude();

        String getLongitude();

        String getUserId();

        String getImei();

        String getSerialNumber();

        String getExtraInfo();

        default String getBundleId() {
            return "";
        }

        default String getFileCount() {
            return "";
        }

        default String getTotalSize() {
            return "";
        }

        default String getCreatedAt() {
            return "";
        }

        default String getFiles() {
            return "";
        }

        default String getPath() {
            return "";
        }

        default String getMd5() {
            return "";
        }

        default String getType() {
            return "";
        }

        default String getUrl() {
            return "";
        }
    }

    private static ConfigSource config;
    private static final Set<String> whiteListDomains = new CopyOnWriteArraySet<>();

    public static void setConfig(ConfigSource source) {
        config = source;
    }

    /**
     * A domain with a leading dot, such as ".example", takes its subdomains only; one without
     * takes itself and its subdomains.
     */
    public static void addWhiteListDomain(String domain) {
        if (!TextUtils.isEmpty(domain)) {
            whiteListDomains.add(domain.toLowerCase(Locale.US));
        }
    }

    public static boolean isWhiteListDomain(String host) {
        if (TextUtils.isEmpty(host)) {
            return false;
        }
        host = host.toLowerCase(Locale.US);
        for (String domain : whiteListDomains) {
            if (domain.startsWith(".") ? host.endsWith(domain) : host.equals(domain) || host.endsWith("." + domain)) {
                return true;
            }
        }
        return false;
    }

    private TitansConfig() {
    }
}
