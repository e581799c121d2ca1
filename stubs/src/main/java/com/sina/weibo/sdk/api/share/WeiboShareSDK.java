// Stand-in for the Sina Weibo SDK's factory: the share goes to the Weibo app by an intent, whose answer comes back as one.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

public class WeiboShareSDK {
    public static final String WEIBO_PACKAGE = "com.sina.weibo";
    public static final String ACTION_SHARE = "com.sina.weibo.sdk.action.ACTION_WEIBO_ACTIVITY";
    public static final String EXTRA_ERR_CODE = "_weibo_resp_errcode";
    public static final String EXTRA_ERR_MSG = "_weibo_resp_errstr";

    public static IWeiboShareAPI createWeiboAPI(final Context context) {
        return new IWeiboShareAPI() {
            @Override
            public boolean isWeiboAppInstalled() {
                try {
                    context.getPackageManager().getPackageInfo(WEIBO_PACKAGE, 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }

            @Override
            public boolean sendRequest(Activity activity, WeiboMultiMessage message) {
                Intent intent = new Intent(ACTION_SHARE).setPackage(WEIBO_PACKAGE)
                        .putExtra("_weibo_message_text", message.text)
                        .putExtra("_weibo_message_title", message.title)
                        .putExtra("_weibo_message_description", message.description)
                        .putExtra("_weibo_message_url", message.actionUrl)
                        .putExtra("_weibo_message_image", message.image)
                        .putExtra("_weibo_appPackage", activity.getPackageName());
                try {
                    activity.startActivity(intent);
                    return true;
                } catch (ActivityNotFoundException e) {
                    return false;
                }
            }

            @Override
            public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response response) {
                if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
                    return false;
                }
                response.onResponse(new BaseResponse(intent.getIntExtra(EXTRA_ERR_CODE, 2), intent.getStringExtra(EXTRA_ERR_MSG)));
                return true;
            }
        };
    }
}
