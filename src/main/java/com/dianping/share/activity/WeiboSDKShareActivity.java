/*
 * Sends share content staged in WeiboShareState to the Weibo SDK and reports the outcome to the
 * stored callback and to the calling activity's result intent. WeiboShareChannel.shareTo fills the
 * static pendingContent and callback before starting this activity. onCreate sends that content
 * and then clears it. Weibo's reply arrives through onNewIntent, which hands it to onResponse.
 * Each reported outcome clears the callback and finishes with RESULT_OK.
 */
package com.dianping.share.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dianping.app.DPActivity;
import com.dianping.share.thirdparty.weibo.WeiboShareState;
import com.dianping.share.util.ShareSession;
import com.jla.share.R;
import com.dianping.share.channel.WeiboShareChannel;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;

public class WeiboSDKShareActivity extends DPActivity implements IWeiboHandler.Response {

    /**
     * Copied from the pending content in onCreate, before that shared content is cleared.
     */
    private String gaUserInfo;

    @Override
    protected int activityTheme() {
        return R.style.Theme_DianpingNoTitle;
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Nothing was staged by the channel, so the screen shows a toast and closes without
        // setting a result.
        if (WeiboShareState.pendingContent == null) {
            ShareSession.showToast(this, "分享内容为空");
            finish();
            return;
        } else if (!WeiboShareState.isAvailable(this, true) || !WeiboShareState.send(this, WeiboShareState.pendingContent.title, WeiboShareState.pendingContent.description, WeiboShareState.pendingContent.thumbnail, WeiboShareState.pendingContent.url)) {
            // Reached when Weibo is unavailable or send returns false; the failure is reported the
            // same way onResponse reports error code 2.
            Intent intent = new Intent();
            intent.putExtra("shareChannel", WeiboShareChannel.NAME);
            if (WeiboShareState.callback != null) {
                WeiboShareState.callback.onResult(WeiboShareChannel.NAME, "fail");
            }
            intent.putExtra("shareResult_new", "fail");
            // Clearing the shared callback stops a later share from reporting to this request's
            // listener.
            WeiboShareState.callback = null;
            setResult(Activity.RESULT_OK, intent);
            finish();

        }

        gaUserInfo = WeiboShareState.pendingContent.gaUserInfo;
        // Clearing the static content marks it as used, so a later onCreate with no new share
        // stops at the null check above.
        WeiboShareState.pendingContent = null;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Weibo's reply comes back as a new intent; handleWeiboResponse parses it and calls
        // onResponse on this activity.
        IWeiboShareAPI shareHandler = WeiboShareState.getShareHandler(this);
        if (shareHandler != null) {
            shareHandler.handleWeiboResponse(intent, this);
        }
    }


    @Override public void onResponse(BaseResponse baseResponse) {

        // The caller reads the channel name and the outcome string from this intent in
        // onActivityResult.
        Intent intent = new Intent();
        intent.putExtra("shareChannel", WeiboShareChannel.NAME);

        // 0: success, 1: cancel, 2: fail
        switch (baseResponse.errCode) {
            case 0:
                if (WeiboShareState.callback != null) {
                    WeiboShareState.callback.onResult(WeiboShareChannel.NAME, "success");
                }
                intent.putExtra("shareResult_new", "success");
                break;
            case 1:
                if (WeiboShareState.callback != null) {
                    WeiboShareState.callback.onResult(WeiboShareChannel.NAME, "cancel");
                }
                intent.putExtra("shareResult_new", "cancel");
                break;
            case 2:
                if (WeiboShareState.callback != null) {
                    WeiboShareState.callback.onResult(WeiboShareChannel.NAME, "fail");
                }
                intent.putExtra("shareResult_new", "fail");
                break;

            // Any other code skips the callback and adds no shareResult_new extra, but the
            // activity still returns RESULT_OK and finishes.
            default:
                break;
        }
        WeiboShareState.callback = null;
        // RESULT_OK is used for every outcome; the actual result travels in the shareResult_new
        // extra.
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
}
