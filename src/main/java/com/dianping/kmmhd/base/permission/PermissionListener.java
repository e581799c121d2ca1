/*
 * Receives a permission request's full response object, or its error code and message.
 */
package com.dianping.kmmhd.base.permission;

import com.dianping.archive.DPObject;

public interface PermissionListener {
    void onSuccess(DPObject info);

    void onFailure(int errorCode, String message);
}
