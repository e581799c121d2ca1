package com.sankuai.meituan.android.knb.callback;

import android.webkit.ConsoleMessage;

/**
 * Page console output is delivered here, one message per call.
 */
public interface ConsoleListener {
    /**
     * 消息回调
     *
     * @param consoleMessage 消息
     * @return 是否处理了此消息
     */
    boolean onConsoleMessage(ConsoleMessage consoleMessage);
}
