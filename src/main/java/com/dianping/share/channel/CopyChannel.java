/*
 * Puts share text on the clipboard. share builds a new holder whose content is the title in 【】
 * brackets followed by the original content. shareTo joins the summary, or the content when the
 * summary is empty, with the web URL. It then sets the clipboard and shows a message through
 * ShareSession.
 */
package com.dianping.share.channel;

import android.content.Context;
import android.text.ClipboardManager;
import android.text.TextUtils;

import com.dianping.share.model.ShareHolder;
import com.dianping.share.util.ShareSession;
import com.jla.share.R;

public class CopyChannel extends ShareChannel {

	@Override
	public boolean share(Context context, ShareHolder shareHolder) {
		ShareHolder holder = new ShareHolder();
		// Null title or content become empty strings: title "T" and content "C" give "【T】C". The
		// title itself is not copied to the new holder.
		holder.content = "【" + (shareHolder.title == null ? "" : shareHolder.title) + "】" + (shareHolder.content == null ? "" : shareHolder.content);
		holder.imageUrl = shareHolder.imageUrl;
		holder.webUrl = shareHolder.webUrl;
		holder.summary = shareHolder.summary;
		return shareTo(context, holder);
	}

	@Override
	public boolean shareTo(Context context, ShareHolder holder) {
		if (holder == null) {
			return false;
		}
		String text;
		// A non-empty summary wins over content, so the bracketed title is dropped whenever a
		// summary is set. A null webUrl is appended as the text "null".
		if (TextUtils.isEmpty(holder.summary)) {
			text = holder.content + " " + holder.webUrl;
		} else {
			text = holder.summary + " " + holder.webUrl;
		}
		ClipboardManager clipboard = (ClipboardManager) context
				.getSystemService(Context.CLIPBOARD_SERVICE);
		clipboard.setText(text);
		ShareSession.showMessage(context, "已复制到剪贴板");
		return true;
	}

	public String getName() {
		return "复制";
	}

	public int getIconRes() {
		return R.drawable.share_to_icon_copy;
	}

	public String getTypeKey() {
		return "ShareTypeCopy";
	}

}
