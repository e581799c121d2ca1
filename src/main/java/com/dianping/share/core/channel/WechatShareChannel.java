/*
 * Builds a plain-text send intent, aims it at the WeChat screen the subclass returns from
 * screen(), and starts it. Starting that screen counts as success; any exception shows an install
 * toast and counts as fail. Either outcome goes to the holder's result listener under getName().
 */
package com.dianping.share.core.channel;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.dianping.share.channel.ShareChannel;
import com.dianping.share.model.ShareHolder;
import com.dianping.share.util.ShareIntents;
import com.dianping.share.util.ShareSession;
import com.jla.share.R;

/**
 * Shares the title, text and link to WeChat by the send intent of one of its screens.
 */
abstract class WechatShareChannel extends ShareChannel {
    static final String WECHAT_PACKAGE = "com.tencent.mm";

    abstract String screen();

    @Override
    public int getIconRes() {
        return R.drawable.dp_icon_60;
    }

    @Override
    public boolean shareTo(Context context, ShareHolder holder) {
        // A null holder returns false without telling any listener.
        if (holder == null) {
            return false;
        }
        Intent intent = ShareIntents.getInstance().getIntent();
        intent.setComponent(new ComponentName(WECHAT_PACKAGE, screen()));
        intent.putExtra(Intent.EXTRA_SUBJECT, holder.title);
        // The text is the content followed by a space and the link; content "Hi" and link "u" give
        // "Hi u", and a null link leaves only the content.
        intent.putExtra(Intent.EXTRA_TEXT, (holder.content == null ? "" : holder.content)
                + (holder.webUrl == null ? "" : " " + holder.webUrl));
        boolean sent;
        try {
            // Any exception here counts as fail, not only a missing WeChat app.
            context.startActivity(intent);
            sent = true;
        } catch (Exception e) {
            ShareSession.showMessage(context, "请先安装微信");
            sent = false;
        }
        if (holder.resultListener != null) {
            // Success means only that the WeChat screen started, not that the user sent anything.
            holder.resultListener.onResult(getName(), sent ? "success" : "fail");
        }
        return sent;
    }
}
