/*
 * Hands the holder's web URL, title, content and image URL to QQShareHelper, along with the app
 * name and the intent held by ShareIntents. It then reports success to the calling activity and
 * closes it.
 */
package com.dianping.share.channel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dianping.share.model.ShareHolder;
import com.dianping.share.util.ShareIntents;
import com.dianping.share.util.ShareUtils;
import com.tencent.connect.share.QQShareHelper;

/**
 * 通过腾讯 SDK 分享，完成后结束当前页面
 */
public class QqShare extends IntentShareChannel {

	 public boolean shareTo(Context context,  ShareHolder holder) {
		 Intent intent = ShareIntents.getInstance().getIntent();
		 QQShareHelper shareApi = QQShareHelper.getInstance();
		 shareApi.setIntent(intent);
		 shareApi.setContent(context,
				 ShareUtils.getAppName(context),
				 holder.webUrl, holder.title,
				 holder.content,
				 holder.imageUrl);
		 shareApi.share();

		 // Result code -1 equals Activity.RESULT_OK and is set once share() returns. The context
		 // must be an Activity, or the casts below throw ClassCastException.
		 Intent localIntent = new Intent();
		 localIntent.putExtra("shareResult_new", "success");
		 localIntent.putExtra("shareChannel", getName());
		 ((Activity) context).setResult(-1, localIntent);
		 ((Activity) context).finish();
		 return true;
	 }
}
