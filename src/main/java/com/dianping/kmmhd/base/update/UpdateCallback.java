package com.dianping.kmmhd.base.update;

import com.dianping.update.model.a_2;

/**
 * onSuccess receives null when the server's versionCode is not above zero.
 */
public interface UpdateCallback {
    void onFailure(int errorCode, String message);

    void onSuccess(a_2 info);
}
