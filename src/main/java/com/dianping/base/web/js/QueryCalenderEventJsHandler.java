/*
 * Looks up a calendar event by the page's title, begin time and end time, and calls back with the
 * id that CalendarUtils returns. Calendar permission is checked first; if it is missing it is
 * requested, and the query runs only once it is granted, otherwise the page gets
 * ERR_NO_PERMISSION.
 */
package com.dianping.base.web.js;

import android.content.pm.PackageManager;

import com.dianping.helper.PermissionUtils;
import com.dianping.titans.js.handlers.BaseJsHandler;
import com.dianping.util.CalendarUtils;
import com.dianping.util.PermissionHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class QueryCalenderEventJsHandler extends BaseJsHandler {

	@Override
	public void exec() {
		if (!PermissionUtils.hasCalendarPermission()) {
			PermissionUtils.requestCalendarPermission(new PermissionHelper.PermissionCallback() {
				@Override
				public void onPermissionCheckCallback(int requestCode, String[] permissions, int[] grantResults) {
					// A null or empty grant array is treated as a denial.
					if (grantResults != null && grantResults.length > 0
							&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
						queryCalenderEvent();
					} else {
						jsCallbackErrorMsg("ERR_NO_PERMISSION");
					}
				}
			});
		} else {
			queryCalenderEvent();
		}
	}

	void queryCalenderEvent() {
		String title = jsBean().argsJson.optString("title");
		String startTime = jsBean().argsJson.optString("begintime");
		String endTime = jsBean().argsJson.optString("endtime");
		// The times are passed on as the page's raw strings, and their format is left to
		// CalendarUtils; a missing key becomes "" through optString.
		int eventId = CalendarUtils.queryCalendarEvent(jsHost().getActivity(), title, startTime, endTime);

		JSONObject json = new JSONObject();
		try {
			json.put("id", eventId);
			jsCallback(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
