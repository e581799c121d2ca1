/*
 * Callback base whose methods all do nothing by default, so subclasses override only the
 * single-URL or batch outcomes they handle.
 */
package com.dianping.imagemanager.utils.downloadphoto;

import java.util.ArrayList;

public abstract class DownloadCallback {
    public void onFailed(String url){}

    public void onSucceed(String url, DownloadResult result){}

    public void onBatchSucceed(ArrayList<DownloadResult> results){}

    public void onBatchFinished(ArrayList<String> failList, ArrayList<DownloadResult> succList,ArrayList<String> cancelList){}
}
