/*
 * Single entry point through which a channel shares one holder's content.
 */
package com.dianping.share.channel;

import android.content.Context;

import com.dianping.share.model.ShareHolder;

public interface ShareAction {

	/**
	 * 分享具体实现
	 *
	 * @return 是否分享成功
	 */
	boolean shareTo(Context context, ShareHolder holder);
}
