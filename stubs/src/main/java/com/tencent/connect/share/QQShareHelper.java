// Stand-in for the QQ share SDK's helper: the share goes to the QQ app by the given intent.
package com.tencent.connect.share;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

public class QQShareHelper {
    public static final String QQ_PACKAGE = "com.tencent.mobileqq";
    private static final QQShareHelper INSTANCE = new QQShareHelper();

    private Intent intent;
    private Context context;

    public static QQShareHelper getInstance() {
        return INSTANCE;
    }

    public void setIntent(Intent intent) {
        this.intent = intent;
    }

    public void setContent(Context context, String appName, String url, String title, String summary, String imageUrl) {
        this.context = context;
        intent.setPackage(QQ_PACKAGE);
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, (summary == null ? "" : summary) + (url == null ? "" : " " + url));
        intent.putExtra("appName", appName);
        intent.putExtra("imageUrl", imageUrl);
    }

    /**
     * Hands the share to QQ; false when QQ isn't there to take it.
     */
    public boolean share() {
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        } finally {
            context = null;
            intent = null;
        }
    }
}
