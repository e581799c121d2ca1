/*
 * Deletes a calendar event matched by the "title", "begintime" and "endtime" arguments, once
 * calendar permission is held or granted. The integer from CalendarUtils.deleteCalendarEvent is
 * returned as "id". A denied permission request is answered with the error "ERR_NO_PERMISSION".
 */
package com.dianping.base.web.js;

import android.content.pm.PackageManager;

import com.dianping.helper.PermissionUtils;
import com.dianping.titans.js.handlers.BaseJsHandler;
import com.dianping.util.CalendarUtils;
import com.dianping.util.PermissionHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 给h5的handler，删除日历任务
 * h5传入任务名称(title)、开始时间(begintime)、结束时间(endtime)
 * 回调字段：id
 */
public class DeletCalenderEventJsHandler extends BaseJsHandler {
    @Override
    public void exec() {
        if (!PermissionUtils.hasCalendarPermission()) {
            PermissionUtils.requestCalendarPermission(new PermissionHelper.PermissionCallback() {
                                @Override
                                public void onPermissionCheckCallback(int requestCode, String[] permissions, int[] grantResults) {
                                    // A null or empty grantResults array counts as a denial.
                                    if (grantResults != null && grantResults.length > 0
                                            && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                                        deletCalendarEvent();
                                    } else {
                                        jsCallbackErrorMsg("ERR_NO_PERMISSION");
                                    }
                                }
                            }
            );
        } else {
            deletCalendarEvent();
        }
    }

    void deletCalendarEvent(){
        // Missing arguments become empty strings through optString and are passed on to
        // CalendarUtils unchanged.
        String title = jsBean().argsJson.optString("title");
        String begintime = jsBean().argsJson.optString("begintime");
        String endtime = jsBean().argsJson.optString("endtime");
        // The returned int is defined by CalendarUtils and is sent to the page without
        // interpretation.
        int index = CalendarUtils.deleteCalendarEvent(jsHost().getActivity(), title, begintime, endtime);
        JSONObject obj = new JSONObject();
        try {
            obj.put("id", index);
            jsCallback(obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
