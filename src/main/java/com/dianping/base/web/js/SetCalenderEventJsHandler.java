/*
 * Adds a calendar event from the page's title, description, begin and end times and reminders,
 * then calls back with the id that CalendarUtils returns. Calendar permission is checked first;
 * when it is missing it is requested, and the event is added only once it is granted, otherwise
 * the page gets ERR_NO_PERMISSION.
 */
package com.dianping.base.web.js;

import android.content.pm.PackageManager;

import com.dianping.helper.PermissionUtils;
import com.dianping.titans.js.handlers.BaseJsHandler;
import com.dianping.util.CalendarUtils;
import com.dianping.util.PermissionHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class SetCalenderEventJsHandler extends BaseJsHandler {

	@Override
	public void exec() {
		if (!PermissionUtils.hasCalendarPermission()) {
			PermissionUtils.requestCalendarPermission(new PermissionHelper.PermissionCallback() {
				@Override
				public void onPermissionCheckCallback(int requestCode, String[] permissions, int[] grantResults) {
					// A null or empty grant array counts as denied.
					if (grantResults != null && grantResults.length > 0
							&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
						addCalendarEvent();
					} else {
						jsCallbackErrorMsg("ERR_NO_PERMISSION");
					}
				}
			});
		} else {
			addCalendarEvent();
		}
	}

	void addCalendarEvent() {
		String title = jsBean().argsJson.optString("title");
		String description = jsBean().argsJson.optString("description");
		String startTime = jsBean().argsJson.optString("begintime");
		String endTime = jsBean().argsJson.optString("endtime");
		// Every value is passed on as a string; a missing key becomes "" through optString, and
		// parsing is left to CalendarUtils.
		String reminderTime = jsBean().argsJson.optString("reminders");
		int eventId = CalendarUtils.addCalendarEvent(jsHost().getActivity(), title, description, startTime, endTime,
				reminderTime);

		JSONObject json = new JSONObject();
		try {
			json.put("id", eventId);
			jsCallback(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
