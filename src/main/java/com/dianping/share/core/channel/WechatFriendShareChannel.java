/*
 * Sends a share to a WeChat chat through its ShareImgUI screen, reporting results under this
 * channel's name and type key.
 */
package com.dianping.share.core.channel;

public class WechatFriendShareChannel extends WechatShareChannel {

    @Override
    String screen() {
        return "com.tencent.mm.ui.tools.ShareImgUI";
    }

    @Override
    public String getName() {
        return "微信好友";
    }

    @Override
    public String getTypeKey() {
        return "ShareTypeWeixin";
    }
}
