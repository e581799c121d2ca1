// Stand-in for the MTNB bridge library's parser: turns the page's JSON text into a message.
package com.meituan.android.jsbridge;

public interface JsMessageParser {
    JsMessage parse(String message);
}
