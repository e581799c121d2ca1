/*
 * Decides which app-update prompt to show and builds it as a non-cancelable Dialog. The decision
 * comes from the update manager's state (package already downloaded, version expired, forced
 * update, beta invite) plus the network type and a beta version code stored in shared preferences.
 * The dialog's update and close handlers start an install or a download, report a tap event and
 * can write that stored beta version code back, which hides the beta prompt on later calls.
 * showUpdate first checks that an update exists, then creates and shows the dialog itself.
 * showUpdateWithDialog skips that check and hands the chosen ID to the Activity's managed-dialog
 * mechanism.
 */
package com.dianping.update;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.dianping.dataservice.http.NetworkInfoHelper;
import com.dianping.imagemanager.DPNetworkImageView;
import com.dianping.imagemanager.utils.ImageLoaderSetup;
import com.dianping.richtext.BaseRichTextView;
import com.dianping.update.model.UpdateInfo;
import com.dianping.util.ScreenUtils;
import com.dianping.widget.view.GAUserInfo;
import com.dianping.widget.view.PageTracker;
import com.meituan.android.common.statistics.Statistics;

import java.util.ArrayList;

public class UpdateDialogManager {

    /**
     * Inflates the update layout once and keeps references to the views that createDialog fills in
     * and wires up.
     */
    private static class DialogViewHolder {
        DPNetworkImageView image;
        BaseRichTextView infoView;
        public View rootView;
        ImageView closeIcon;
        BaseRichTextView titleView;
        Button updateButton;

        DialogViewHolder(Context context) {
            // No parent is passed because the inflated view becomes the dialog's content through
            // setContentView.
            this.rootView = LayoutInflater.from(context).inflate(R.layout.update_apk_version, null);
            this.image = (DPNetworkImageView) this.rootView.findViewById(R.id.update_img);
            this.closeIcon = (ImageView) this.rootView.findViewById(R.id.update_cross_icon);
            this.titleView = (BaseRichTextView) this.rootView.findViewById(R.id.update_title);
            this.infoView = (BaseRichTextView) this.rootView.findViewById(R.id.update_info);
            this.updateButton = (Button) this.rootView.findViewById(R.id.update_btn);
        }
    }

    /**
     * Shared-preferences key holding the versionCode of the last beta invite the user acted on;
     * chooseDialogType reads it and the dialog's handlers write it.
     */
    private static final String BETA_VERSION_KEY = "local_beta_update_version_code";
    private static final String CANCEL_LABEL = "取消";
    public static ArrayList<Dialog> dialogs = new ArrayList();
    /**
     * Dialog IDs returned by chooseDialogType and passed to createDialog or Activity.showDialog;
     * every caller compares against the literal -1 that NO_DIALOG equals.
     */
    private static final int DIALOG_INSTALL = 243;
    private static final int DIALOG_MOBILE_CONFIRM = 242;
    private static final int DIALOG_OPTIONAL = 244;
    private static final int DIALOG_OUTDATED = 252;
    private static final int NO_DIALOG = -1;
    private static final String UPDATE_LABEL = "更新";
    private static final int UPDATE_REQUEST_CODE = 100;

    // Picks the dialog to show, or -1 when no dialog should appear.
    private static int chooseDialogType(Context context, boolean forceShow, UpdateInfo updateInfo) {
        // Default result, returned when the version is expired or the update is forced and the
        // device is on Wi-Fi.
        int type = DIALOG_OUTDATED;
        boolean downloaded = UpdateManager.getInstance(context).isApkDownloaded();
        boolean expired = UpdateManager.getInstance(context).isVersionExpired();
        int shownBetaVersion = context.getSharedPreferences(context.getPackageName(), Context.MODE_APPEND).getInt(BETA_VERSION_KEY, 0);
        // A downloaded package wins over every other state, including an expired version.
        if (downloaded) {
            return DIALOG_INSTALL;
        }
        // Expired and forced updates lead to the same choice: the outdated dialog on Wi-Fi, the
        // mobile-confirm dialog on any other network.
        if (expired) {
            return new NetworkInfoHelper(context).networkType() == NetworkInfoHelper.NETWORK_TYPE_WIFI ? type : DIALOG_MOBILE_CONFIRM;
        } else {
            if (updateInfo.forceUpdate) {
                return new NetworkInfoHelper(context).networkType() == NetworkInfoHelper.NETWORK_TYPE_WIFI ? type : DIALOG_MOBILE_CONFIRM;
            } else {
                if (updateInfo.huiduInvite) {
                    if (forceShow) {
                        return DIALOG_OPTIONAL;
                    }
                    // A beta invite appears only if its versionCode is above the stored one and
                    // the network is Wi-Fi or 4G; forceShow skips both tests. Example: stored 0,
                    // versionCode 900 on Wi-Fi gives the optional dialog; after the user taps,
                    // stored is 900, so the result is -1.
                    return (shownBetaVersion >= updateInfo.versionCode || (new NetworkInfoHelper(context).networkType() != NetworkInfoHelper.NETWORK_TYPE_WIFI && new NetworkInfoHelper(context).networkType() != NetworkInfoHelper.NETWORK_TYPE_4G)) ? -1 : DIALOG_OPTIONAL;
                } else {
                    return DIALOG_MOBILE_CONFIRM;
                }
            }
        }
    }

    /**
     * Returns null for -1. The update info is read from UpdateManager rather than passed in, so
     * its state must match the type chosen earlier.
     */
    public static Dialog createDialog(Context context, int type) {
        Dialog dialog = null;
        if (-1 != type) {
            UpdateInfo info = UpdateManager.getInstance(context).getUpdateInfo();
            dialog = new Dialog(context, R.style.updatedialog);
            UpdateDialogManager.DialogViewHolder dh = new DialogViewHolder(context);
            // Initial corner radius of 5dp; the image branch below resets it to 10dp.
            dh.image.setCornerRadius(ScreenUtils.dip2px(context, 5.0f), true, true, false, false);
            dialog.setContentView(dh.rootView);
            // The back key cannot dismiss the dialog, so only the update button or the close icon
            // closes it.
            dialog.setCancelable(false);
            // Null or empty name and note become "" so the concatenations below never insert
            // "null".
            String name = TextUtils.isEmpty(info.versionName) ? "" : info.versionName;
            String note = TextUtils.isEmpty(info.versionNote) ? "" : info.versionNote;
            String img = info.versionImg;
            if (!TextUtils.isEmpty(info.versionSuggestion)) {
                String suggestion = info.versionSuggestion;
            }
            String title = TextUtils.isEmpty(info.versionTitle) ? "版本更新" : info.versionTitle;
            // Final copies let the anonymous click listeners below capture these values.
            final Dialog dlg = dialog;
            boolean autoDownloaded = UpdateManager.getInstance(context).isAutoDownloaded();
            // The install dialog replaces the note, title and button text; an auto-downloaded
            // package adds an extra line to the note and uses a different button label.
            if (DIALOG_INSTALL == type) {
                StringBuilder sb = new StringBuilder();
                sb.append(TextUtils.isEmpty(note) ? "新版本" : note).append("\n").append(name).append("已下载完成，是否现在安装");
                if (autoDownloaded) {
                    sb.append("\n\n").append("Wi-Fi下已为您自动下载安装包");
                }
                note = sb.toString();
                dh.updateButton.setText(autoDownloaded ? "一键安装" : "立即安装");
                title = "等待安装";
            } else if (DIALOG_OPTIONAL == type && !TextUtils.isEmpty(info.updatePopButtonName)) {
                dh.updateButton.setText(info.updatePopButtonName);
            } else if (DIALOG_OUTDATED == type) {
                // The server's forceUpdateDesc is used only when the update is forced and the text
                // is non-empty; otherwise a fixed message is used. The version name is appended in
                // both cases.
                if (!info.forceUpdate || TextUtils.isEmpty(info.forceUpdateDesc)) {
                    note = "您的版本过低，为了更好的功能和体验，请升级到最新版本" + name;
                } else {
                    note = info.forceUpdateDesc + name;
                }
            }
            if (!TextUtils.isEmpty(img)) {
                // Only the optional and mobile-confirm dialogs show the image; the image loader is
                // set up before setImage.
                if (DIALOG_OPTIONAL == type || DIALOG_MOBILE_CONFIRM == type) {
                    dh.image.setCornerRadius(ScreenUtils.dip2px(context, 10.0f), true, true, false, false);
                    dh.image.setVisibility(View.VISIBLE);
                    new ImageLoaderSetup(context).init();
                    dh.image.setImage(img);
                }
            }
            if (!TextUtils.isEmpty(title)) {
                dh.titleView.setRichText(title);
            }
            // An empty note leaves the info view's text as the layout defines it.
            if (!TextUtils.isEmpty(note)) {
                dh.infoView.setRichText(note);
            }
            // Both listeners share and modify this object: each sets title before reporting, and
            // content carries the versionCode as text.
            final GAUserInfo gaUserInfo = new GAUserInfo();
            gaUserInfo.content = info.versionCode + "";
            gaUserInfo.title = "更新";
            gaUserInfo.index = 0;
            final int dialogType = type;
            final UpdateInfo updateInfo = info;
            final Context dialogContext = context;
            dh.updateButton.setOnClickListener(new View.OnClickListener() {
                @Override
                @SuppressLint("ApplySharedPref")
                public void onClick(View view) {
                    // The install dialog installs the downloaded package; every other type starts
                    // downloading updateInfo.url.
                    if (DIALOG_INSTALL == dialogType) {
                        UpdateManager.getInstance(dialogContext).install();
                    } else {
                        String url = updateInfo.url;
                        UpdateManager.getInstance(dialogContext).download(url, 0);
                        if (DIALOG_OPTIONAL == dialogType && updateInfo.huiduInvite) {
                            // commit writes synchronously, so the next chooseDialogType call
                            // already sees this version as handled.
                            dialogContext.getSharedPreferences(dialogContext.getPackageName(), Context.MODE_APPEND).edit().putInt(BETA_VERSION_KEY, updateInfo.versionCode).commit();
                        }
                    }
                    gaUserInfo.title = "更新";
                    UpdateDialogManager.reportEvent(dialogContext, "home_update", gaUserInfo, "tap");
                    dlg.cancel();
                }
            });
            // The outdated dialog gets no close icon, so the update button is its only way out.
            if (DIALOG_OUTDATED != type) {
                dh.closeIcon.setVisibility(View.VISIBLE);
                dh.closeIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (DIALOG_OPTIONAL == dialogType && updateInfo.huiduInvite) {
                            // Dismissing a beta invite also stores its versionCode, so the invite
                            // is not offered again unless forceShow is set.
                            dialogContext.getSharedPreferences(dialogContext.getPackageName(), Context.MODE_APPEND).edit().putInt(UpdateDialogManager.BETA_VERSION_KEY, updateInfo.versionCode).apply();
                        }
                        gaUserInfo.title = UpdateDialogManager.CANCEL_LABEL;
                        UpdateDialogManager.reportEvent(dialogContext, "home_update", gaUserInfo, "tap");
                        dlg.cancel();
                    }
                });
            }
        }
        return dialog;
    }

    /**
     * Events are dropped entirely when Statistics is disabled.
     */
    private static void reportEvent(Context context, String event, GAUserInfo gAUserInfo, String action) {
        if (Statistics.isEnabled()) {
            PageTracker.getInstance().trackEvent(context, event, gAUserInfo, action);
        }
    }

    public static void showUpdate(Activity activity, boolean forceShow) {
        // Nothing is reported or shown when UpdateManager has no update.
        if (UpdateManager.getInstance(activity).hasUpdate()) {
            UpdateInfo info = UpdateManager.getInstance(activity).getUpdateInfo();
            int chooseDialogType = chooseDialogType(activity, forceShow, info);
            if (-1 != chooseDialogType) {
                GAUserInfo gAUserInfo = new GAUserInfo();
                gAUserInfo.content = "" + info.versionCode;
                gAUserInfo.index = 0;
                // The "view" event is reported before the dialog is created or shown.
                reportEvent(activity, "home_update", gAUserInfo, "view");
                Dialog createDialog = createDialog(activity, chooseDialogType);
                if (createDialog != null) {
                    createDialog.show();
                }
            }
        }
    }

    /**
     * Unlike showUpdate, this does not check hasUpdate. It passes the chosen ID to
     * Activity.showDialog, so the activity's dialog callbacks receive that ID.
     */
    public static void showUpdateWithDialog(Activity activity, boolean forceShow) {
        UpdateInfo info = UpdateManager.getInstance(activity).getUpdateInfo();
        int chooseDialogType = chooseDialogType(activity, forceShow, info);
        if (-1 != chooseDialogType) {
            GAUserInfo gAUserInfo = new GAUserInfo();
            gAUserInfo.content = "" + info.versionCode;
            gAUserInfo.index = 0;
            reportEvent(activity, "home_update", gAUserInfo, "view");
            activity.showDialog(chooseDialogType);
        }
    }
}
