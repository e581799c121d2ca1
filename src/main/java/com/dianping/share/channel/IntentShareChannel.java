package com.dianping.share.channel;

import com.jla.share.R;

/**
 * A channel that hands the share to QQ by a send intent.
 */
public abstract class IntentShareChannel extends ShareChannel {

    @Override
    public String getName() {
        return "QQ";
    }

    @Override
    public int getIconRes() {
        return R.drawable.dp_icon_60;
    }

    @Override
    public String getTypeKey() {
        return "ShareTypeQQ";
    }
}
