// Stand-in for the bridge SDK's router of page messages.
package com.meituan.android.bridge;

public interface MessageRouter {
    void dispatch(String message);
}
