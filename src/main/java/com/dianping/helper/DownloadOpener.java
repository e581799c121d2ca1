/*
 * Opens the app download page with a VIEW intent when the given source name matches a listed
 * source, ignoring case, and the context is an Activity; otherwise it does nothing.
 */
package com.dianping.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.Arrays;
import java.util.List;

/**
 * This class is used to detecting download link from certain sources and
 * download the app when needed.
 * 
 */
public class DownloadOpener {
    public static final String downloadUrl = "http://www.vendor.example/mobile/download/merchant/android/app";
    public static List<String> trustedSources = Arrays.asList("bizmeituan", "dpmt");

    public void launchDownloadIfTrusted(String src, Context context) {
        if (src != null) {
            for (String trustedSource : trustedSources) {
                if (trustedSource.equalsIgnoreCase(src)
                        && (context instanceof Activity)) {
                    // Each matching list entry starts its own activity; the listed entries differ
                    // even ignoring case, so at most one matches.
                    context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(downloadUrl)));
                }
            }
        }
    }
}
