// Stand-in for the bridge SDK's parser of a page request.
package com.meituan.android.bridge;

public interface RequestParser {
    BridgeRequest parse(String message);
}
