// Stand-in for the Sina Weibo SDK's share API.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Intent;

public interface IWeiboShareAPI {
    boolean isWeiboAppInstalled();

    boolean sendRequest(Activity activity, WeiboMultiMessage message);

    /**
     * Reads the Weibo app's answer from the intent it sent back; false when it holds none.
     */
    boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response response);
}
