/*
 * Fetches the user's main permissions. requestMainPermissions posts an empty parameter map to the
 * permission path through RequestManager. On success it saves the response's data array in
 * UserManager and then passes the whole response to the listener. Errors go straight to the
 * listener with their code and message, and a null listener is allowed on both paths.
 */
package com.dianping.kmmhd.base.permission;

import android.content.Context;

import com.dianping.archive.DPObject;
import com.dianping.dataservice.mapi.MapiRequest;
import com.dianping.dataservice.mapi.MapiResponse;
import com.dianping.kmmhd.base.login.UserManager;
import com.dianping.kmmhd.base.network.RequestManager;
import com.dianping.kmmhd.base.network.ResponseCallback;

import java.util.HashMap;
import java.util.Map;

public class PermissionManager {
    public static PermissionManager instance;

    public static PermissionManager getInstance() {
        if (instance == null) {
            synchronized (PermissionManager.class) {
                instance = new PermissionManager();
            }
        }
        return instance;
    }

    public void requestMainPermissions(Context context, PermissionListener listener) {
        String url = "rest/saas/hd/permission/getmainpermission";
        Map<String, String> dataMap = new HashMap<>();
        RequestManager.getInstance().requestWithParams(context, url, dataMap, new ResponseCallback<MapiRequest, MapiResponse>() {
            @Override
            public void onSuccess(MapiRequest dataRequest, MapiResponse dataResponse) {
                DPObject response = (DPObject) dataResponse.result();
                DPObject[] dpObjects = response.getArray("data");
                // Permissions are saved before the listener runs, so a listener that reads
                // UserManager already sees the new ones.
                UserManager.getInstance().savePermissions(dpObjects);
                if (listener != null) {
                    listener.onSuccess(response);
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                if (listener != null) {
                    listener.onFailure(errorCode, errorMessage);
                }
            }
        });

    }
}
