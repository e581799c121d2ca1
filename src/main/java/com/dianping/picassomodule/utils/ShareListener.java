/*
 * Callback that reports a share attempt's channel, result status and message.
 */
package com.dianping.picassomodule.utils;

public interface ShareListener {
    void onShare(int channel, PMConstant.ShareResultStatus status, String message);
}
