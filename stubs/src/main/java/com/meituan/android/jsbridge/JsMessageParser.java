// Stand-in for the JS bridge SDK's parser of a page message.
package com.meituan.android.jsbridge;

public interface JsMessageParser {
    JsMessage parse(String message);
}
