/*
 * Declares a callback that receives an integer progress value.
 */
package com.sankuai.meituan.android.knb.callback;

public interface ProgressListener {
    void onProgress(int progress);
}
