/*
 * Holds fixed service base URLs and path pieces, and parses URLs to test or extract hosts.
 * isTrustedHost accepts a URL when its lowercased host ends with a suffix from the JSON array in
 * AppConfig.config.trustedHosts. It uses the built-in HOST_SUFFIXES only when that setting is
 * empty, is an empty array or fails to parse. getOrigin and getHost reduce a URL to its scheme
 * plus host, or to its host alone.
 */
package com.dianping.helper;

import android.net.Uri;
import android.text.TextUtils;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;

import com.dianping.event.AppConfig;

public class UrlUtils {

  public static final String MAPI_DEBUG_AGENT_PACKAGE = "com.dianping.mapidebugagent";

  public static final String MAPI_URL = "https://mapi.review.example/";

  public static final String M_API_URL = "https://m.api.review.example/";

  public static final String M_URL = "https://m.review.example/";

  public static final String API_P_URL = "https://api.p.review.example/";

  public static final String CUSTOMER_SERVICE_URL = "https://kf.review.example/";

  public static final String E_URL = "https://e.review.example/";

  public static final String APIE_URL = "https://apie.review.example/";

  public static final String L_API_URL = "https://l.api.review.example/";

  public static final String E_HOST_URL = "https://e.review.example/";

  public static final String H5_URL = "https://h5.review.example/";

  public static final String API_E_URL = "https://api.e.review.example/";

  public static final String MAPI_PATH = "mapi/";

  public static final String TUANGOU_PATH = "tuangou/app/";

  public static final String GMOP_SALES_PATH = "gmop/sales/";

  public static final String APIE_TUANGOU_URL = "https://apie.review.example/tuangou/app/";

  public static final String APIE_MAPI_URL = "https://apie.review.example/mapi/";

  public static final String APIE_GMOP_SALES_URL = "https://apie.review.example/gmop/sales/";

  public static final String API_P_BASE_URL = "https://api.p.review.example/";

  public static final String APPLOG_URL = "https://mapi.review.example/mapi/applog/applog.api";

  public static final String SSO_URL = "https://sso.staff.example/";

  public static final String SSO_IN_URL = "http://api.sso-in.corp.example/";

  public static final String MDA_URL = "https://am.staff.example/mda/";

  public static final String UPDATE_URL = "http://s.staff.example/apollo-mobile/update/";

  public static final String HUI_URL = "https://a.staff.example/hui/";

  public static final String S_URL = "https://s.review.example/";

  public static final String STAFF_URL = "https://a.staff.example/";

  /**
   * Fallback suffixes, each starting with a dot, so only subdomains of these domains match.
   */
  private static final String[] HOST_SUFFIXES = new String[]{
      ".review.example", ".review-test.example", ".files.example", ".alpha.example", ".staff.example", ".group.example",
      ".corp.example"
  };

  public static boolean isTrustedHost(String url) {
    try {
      // Script URLs are rejected before any host parsing. A null url throws here and ends in the
      // outer catch, giving false.
      if (url.startsWith("js://_") || url.startsWith("javascript:")) {
        return false;
      }
      String host = Uri.parse(url).getHost();
      if (!TextUtils.isEmpty(host)) {
        // Lowercasing lets mixed-case hosts match the lowercase suffixes.
        host = host.toLowerCase(Locale.getDefault());
        boolean emptyTrustedHosts = TextUtils.isEmpty(AppConfig.config.trustedHosts);
        if (!emptyTrustedHosts) {
          try {
            JSONArray hostArray = new JSONArray(AppConfig.config.trustedHosts);
            // An empty configured array such as "[]" is treated the same as no setting, so the
            // built-in list applies.
            if (hostArray.length() == 0) {
              emptyTrustedHosts = true;
            } else {
              for (int i = 0; i < hostArray.length(); ++i) {
                String hostSuffix = hostArray.optString(i);
                // Empty entries are skipped, because every host ends with "" and would otherwise
                // match.
                if (!TextUtils.isEmpty(hostSuffix) && host.endsWith(hostSuffix)) {
                  return true;
                }
              }
            }
          } catch (JSONException e) {
            emptyTrustedHosts = true;
          }
        }

        // A non-empty, parsable configured list that matches nothing returns false without
        // consulting HOST_SUFFIXES. Example: with no setting, host "m.review.example" ends with
        // ".review.example" and passes.
        if (emptyTrustedHosts) {
          for (String hostSuffix : HOST_SUFFIXES) {
            if (host.endsWith(hostSuffix)) {
              return true;
            }
          }
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return false;
  }

  public static String getOrigin(String url) {
    String result = "";
    if (!TextUtils.isEmpty(url)) {
      try {
        Uri uri = Uri.parse(url);
        result = uri.getScheme() + "://" + uri.getHost() + "/";
      } catch (Exception ignored) {
      }
    }
    return result;
  }

  public static String getHost(String url) {
    String host = "";
    if (!TextUtils.isEmpty(url)) {
      try {
        // Empty input yields ""; otherwise the result is whatever Uri.getHost returns, which is
        // null for a URL without a host such as a relative path.
        host = Uri.parse(url).getHost();
      } catch (Exception ignored) {
      }
    }
    return host;
  }
}
