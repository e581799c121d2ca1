package com.meituan.android.common.locate.reporter;

import android.content.Context;

import com.meituan.android.common.locate.provider.ProcessProvider;

public class ReporterConfig {

    /**
     * Error tags are prefixed with "sub_" in a sub-process, so its reports can be told apart.
     */
    public static String getTagPrefix(Context context) {
        return ProcessProvider.getInstance(context).isSubProcess() ? "sub_" : "";
    }
}
