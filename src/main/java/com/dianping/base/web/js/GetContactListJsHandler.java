/*
 * Returns the device's phone contacts to the page. exec checks for a host context and for contacts
 * permission, requesting it when missing. getContacts then queries the phone-number table on a new
 * thread and reports one entry per row, with the display name as "firstName", an empty "lastName",
 * and "phone". A missing context or a denied request is answered with status "fail" and errMsg
 * "ERR_NO_PERMISSION".
 */
package com.dianping.base.web.js;

import android.content.ContentResolver;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.dianping.helper.PermissionUtils;
import com.dianping.titans.js.handlers.BaseJsHandler;
import com.dianping.util.PermissionHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取手机通讯录中列表的 handler
 */
public class GetContactListJsHandler extends BaseJsHandler {

    @Override
    public void exec() {
        // A missing context gets the same permission-error reply as a denied request.
        if (null != jsHost().getContext()) {
            if (!PermissionUtils.hasContactsPermission()) {
                PermissionUtils.requestContactsPermission(new PermissionHelper.PermissionCallback() {
                                @Override
                                public void onPermissionCheckCallback(int requestCode, String[] permissions,
                                        int[] grantResults) {
                                    // Only the first grant result is checked.
                                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                                        getContacts();
                                    } else {
                                        callBackError();
                                    }
                                }
                            }
                );
            } else {
                getContacts();
            }
        } else {
            callBackError();
        }
    }

    private void getContacts() {
        // The query runs on a new background thread, so jsCallback is invoked from that thread
        // rather than the main one.
        new Thread() {
            @Override
            public void run() {
                JSONObject resultObj = new JSONObject();
                ContentResolver cr = jsHost().getActivity().getContentResolver();
                Cursor cursor = null;
                try {
                    // Rows come from the phone-number table, so a contact with two numbers appears
                    // twice, once with each number.
                    cursor = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                            null,
                            null,
                            null,
                            null);
                } catch (Exception e) {
                }
                // If the query threw or returned null, the callback carries an empty object with
                // no "contactList" key.
                if (cursor != null) {
                    JSONArray jsonArray = new JSONArray();
                    while (cursor.moveToNext()) {
                        String name = cursor.getString(cursor
                                .getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                        String phoneNumber = cursor.getString(cursor
                                .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                        JSONObject object = new JSONObject();
                        try {
                            object.put("firstName", name);
                            object.put("lastName", "");
                            object.put("phone", phoneNumber);
                            jsonArray.put(object);
                        } catch (JSONException e) {
                        }
                    }
                    // The cursor is closed only after every row has been read.
                    cursor.close();
                    try {
                        resultObj.put("contactList", jsonArray);
                    } catch (JSONException e) {
                    }
                }
                // A callback is sent whether or not the query succeeded.
                jsCallback(resultObj);
            }
        }.start();
    }

    private void callBackError() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("status", "fail");
            obj.put("errMsg", "ERR_NO_PERMISSION");
        } catch (JSONException e) {
        }
        jsCallback(obj);
    }
}
