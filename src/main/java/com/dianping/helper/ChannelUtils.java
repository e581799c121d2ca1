/*
 * Reads the distribution channel stored in the installed APK file. It locates the file through
 * ApplicationInfo.sourceDir and hands it to ChannelReader. It returns the channel name, or a
 * default name when nothing can be read. Extra key/value entries from the same record can also be
 * looked up.
 */
package com.dianping.helper;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.meituan.android.walle.ChannelInfo;
import com.meituan.android.walle.ChannelReader;

import java.io.File;

public class ChannelUtils {
    private static final String DEFAULT_CHANNEL = "merchanthudu";

    public static String getChannel(Context context) {
        ChannelInfo channelInfo = getChannelInfo(context);
        // With no readable channel record, the fixed DEFAULT_CHANNEL is returned instead of null.
        return channelInfo == null ? DEFAULT_CHANNEL : channelInfo.getChannel();

    }

    private static ChannelInfo getChannelInfo(Context context){
        ChannelInfo channelInfo = null;
        String apkPath = getApkPath(context);
        if (!TextUtils.isEmpty(apkPath)) {
            File apkFile = new File(apkPath);
            if (apkFile.exists()) {
                channelInfo = ChannelReader.get(apkFile);
            }
        }
        return channelInfo;
    }

    public static String getChannelExtra(Context context, String key) {
        ChannelInfo info = getChannelInfo(context);
        // Gives "" when there is no record or no extras map. A key absent from the map yields the
        // map's own null.
        return info != null && info.getExtraInfo() != null ? info.getExtraInfo().get(key) : "";
    }

    @Nullable
    private static String getApkPath(@NonNull Context context) {
        // Any Throwable leaves the path at "", and a null ApplicationInfo gives null;
        // getChannelInfo treats both as no APK.
        String apkPath = "";
        try {
            ApplicationInfo appInfo = context.getApplicationInfo();
            apkPath = appInfo == null ? null : appInfo.sourceDir;
        } catch (Throwable ignored) {
        }
        return apkPath;
    }
}
