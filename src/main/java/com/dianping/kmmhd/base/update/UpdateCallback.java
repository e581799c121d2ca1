/*
 * Receives update-check results; onSuccess may get null when no update was parsed.
 */
package com.dianping.kmmhd.base.update;

import com.dianping.update.model.UpdateInfo;

public interface UpdateCallback {
    void onFailure(int errorCode, String message);

    void onSuccess(UpdateInfo info);
}
