package com.dianping.share.model;

public interface ShareResultListener {
    /**
     * @param shareItem the channel's name
     * @param result    success, cancel or fail
     */
    void onResult(String shareItem, String result);
}
