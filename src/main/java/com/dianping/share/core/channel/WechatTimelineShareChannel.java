/*
 * Sends a share to the WeChat timeline through its ShareToTimeLineUI screen, reporting results
 * under this channel's name and type key.
 */
package com.dianping.share.core.channel;

public class WechatTimelineShareChannel extends WechatShareChannel {

    @Override
    String screen() {
        return "com.tencent.mm.ui.tools.ShareToTimeLineUI";
    }

    @Override
    public String getName() {
        return "微信朋友圈";
    }

    @Override
    public String getTypeKey() {
        return "ShareTypeWeixinTimeline";
    }
}
