/*
 * Copies the page's "content" argument to the system clipboard as plain text, then reports success
 * to the page through jsCallback.
 */
package com.dianping.base.web.js;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.dianping.titans.js.handlers.BaseJsHandler;

/**
 * 复制字符串到剪切板
 */
public class CopyToClipboardJsHandler extends BaseJsHandler {

    @Override
    public void exec() {
        // 将文本内容放到系统剪贴板里
        ClipboardManager cm = (ClipboardManager) jsHost().getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        // optString gives an empty string when "content" is missing, so an empty clip is set
        // instead of failing.
        cm.setPrimaryClip(ClipData.newPlainText("content", jsBean().argsJson.optString("content")));
        jsCallback();
    }

}
