package com.dianping.update;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.util.Log;

import com.dianping.starman.DownloadTask;
import com.dianping.starman.StarmanManager;
import com.dianping.starman.listener.DownloadListener2;
import com.dianping.update.model.UpdateInfo;
import com.dianping.update.util.Sha1Verifier;

import java.io.File;

/**
 * The app update: the info the update check found against the running version, and its package,
 * downloaded into the cache folder, checked against its SHA-1 and handed to the installer.
 */
public class UpdateManager {

    private static final String TAG = "UpdateManager";
    private static final String PREFS_NAME = "update_manager";
    private static final String KEY_AUTO_DOWNLOADED = "auto_downloaded_version_code";
    private static final String APK_TYPE = "application/vnd.android.package-archive";

    /**
     * download type of a download the user asked for: the package is installed once it is in.
     * Any other type downloads in the background for a later install prompt.
     */
    public static final int DOWNLOAD_BY_USER = 0;

    private static UpdateManager instance;

    private final Context context;
    private UpdateInfo updateInfo;
    private int currentVersionCode;

    private UpdateManager(Context context) {
        this.context = context.getApplicationContext();
        StarmanManager.init(this.context);
    }

    public static synchronized UpdateManager getInstance(Context context) {
        if (instance == null) {
            instance = new UpdateManager(context);
        }
        return instance;
    }

    public void setCurrentVersionCode(int versionCode) {
        currentVersionCode = versionCode;
    }

    public void setUpdateInfo(UpdateInfo updateInfo) {
        this.updateInfo = updateInfo;
    }

    public UpdateInfo getUpdateInfo() {
        return updateInfo;
    }

    public boolean hasUpdate() {
        return updateInfo != null && updateInfo.versionCode > currentVersionCode;
    }

    /**
     * The running version is at or below the last version the server still accepts.
     */
    public boolean isVersionExpired() {
        return updateInfo != null && currentVersionCode <= updateInfo.expiredVersionCode;
    }

    File getApkFile() {
        return new File(new File(context.getCacheDir(), "update"), "update_" + updateInfo.versionCode + ".apk");
    }

    public boolean isApkDownloaded() {
        return updateInfo != null && getApkFile().isFile()
                && Sha1Verifier.verifySha1(getApkFile(), updateInfo.downloadFileSha1);
    }

    public boolean isAutoDownloaded() {
        return isApkDownloaded() && context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getInt(KEY_AUTO_DOWNLOADED, 0) == updateInfo.versionCode;
    }

    /**
     * Downloads the package of the current update info; one that fails its SHA-1 check is deleted.
     */
    public void download(String url, final int type) {
        final UpdateInfo info = updateInfo;
        final File apk = getApkFile();
        new DownloadTask.Builder(url, apk.getParent(), apk.getName()).build().start(new DownloadListener2() {
            @Override
            public void onStart(DownloadTask task) {
                Log.i(TAG, "downloading " + task.getUrl());
            }

            @Override
            public void onProgress(DownloadTask task, long total, long current) {
                Log.d(TAG, "progress " + total + "/" + current);
            }

            @Override
            public void onSuccess(DownloadTask task) {
                if (!Sha1Verifier.verifySha1(apk, info.downloadFileSha1)) {
                    apk.delete();
                    return;
                }
                context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
                        .putInt(KEY_AUTO_DOWNLOADED, type == DOWNLOAD_BY_USER ? 0 : info.versionCode).apply();
                if (type == DOWNLOAD_BY_USER) {
                    install();
                }
            }

            @Override
            public void onFailure(DownloadTask task) {
                Log.w(TAG, "download failed: " + task.getUrl() + " " + task.getProgress());
            }
        });
    }

    /**
     * Hands the downloaded package to the installer.
     */
    public void install() {
        File apk = getApkFile();
        if (!apk.isFile()) {
            return;
        }
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".update", apk);
        Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(uri, APK_TYPE)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }
}
