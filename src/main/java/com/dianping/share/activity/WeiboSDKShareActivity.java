package com.dianping.share.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dianping.app.DPActivity;
import com.dianping.share.thirdparty.weibo.WeiboShareState;
import com.dianping.share.util.ShareSession;
import com.jla.share.R;
import com.sina.weibo.sdk.api.share.c;
import com.sina.weibo.sdk.api.share.f;
import com.sina.weibo.sdk.api.share.g;

public class WeiboSDKShareActivity extends DPActivity implements f.b {

    private String gaUserInfo;

    @Override
    protected int activityTheme() {
        return R.style.Theme_DianpingNoTitle;
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (WeiboShareState.pendingContent == null) {
            ShareSession.showToast(this, "分享内容为空");
            finish();
            return;
        } else if (!WeiboShareState.isAvailable(this, true) || !WeiboShareState.send(this, WeiboShareState.pendingContent.title, WeiboShareState.pendingContent.description, WeiboShareState.pendingContent.thumbnail, WeiboShareState.pendingContent.url)) {
            Intent intent = new Intent();
            intent.putExtra("shareChannel", "");
            if (WeiboShareState.callback != null) {
                WeiboShareState.callback.onResult("", "fail");
            }
            intent.putExtra("shareResult_new", "fail");
            WeiboShareState.callback = null;
            setResult(Activity.RESULT_OK, intent);
            finish();

        }

        gaUserInfo = WeiboShareState.pendingContent.gaUserInfo;
        WeiboShareState.pendingContent = null;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        g shareHandler = WeiboShareState.getShareHandler(this);
        if (shareHandler != null) {
            shareHandler.a(intent, this);
        }
    }


    @Override public void onResponse(c baseResponse) {

        Intent intent = new Intent();
        intent.putExtra("shareChannel", "");

        // 0: success, 1: cancel, 2: fail
        switch (baseResponse.b) {
            case 0:
                if (WeiboShareState.callback != null) {
                    WeiboShareState.callback.onResult("", "success");
                }
                intent.putExtra("shareResult_new", "success");
                break;
            case 1:
                if (WeiboShareState.callback != null) {
                    WeiboShareState.callback.onResult("", "cancel");
                }
                intent.putExtra("shareResult_new", "cancel");
                break;
            case 2:
                if (WeiboShareState.callback != null) {
                    WeiboShareState.callback.onResult("", "fail");
                }
                intent.putExtra("shareResult_new", "fail");
                break;

            default:
                break;
        }
        WeiboShareState.callback = null;
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
}
