/*
 * Answers a js request for the phone contact list. When a contacts permission is already held, it
 * queries and replies at once. Otherwise it parks a PermissionListener in BridgeManager, starts
 * the permission screen by intent action and returns null; the listener later posts the answer as
 * a separate message. The reply carries code 0 and message ok, with granted and the contacts
 * inside data.
 */
package com.meituan.android.mtnb.system;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.support.v4.app.ActivityCompat;

import com.meituan.android.jsbridge.JsMessage;
import com.meituan.android.mtnb.BridgeManager;
import com.meituan.android.mtnb.WebViewJsHandler;

import java.util.ArrayList;
import java.util.List;

class ContactsHandler extends WebViewJsHandler {

    @Override
    protected Object handle(JsMessage request) {
        request.setStatus(10);
        final ContactsResponse response = new ContactsResponse();
        response.code = 0;
        response.message = "ok";
        // The listener runs when the permission result arrives and reads the activity again at
        // that moment; a denial yields granted false with no contacts.
        ContactsResult queried = requestContacts(new PermissionListener() {
            @Override
            public void onResult(boolean success) {
                ContactsResult result = new ContactsResult();
                if (success) {
                    // Permission granted
                    result.granted = true;
                    result.contacts = queryContacts(getBridge().getActivity(), true);
                } else {
                    // Permission denied
                    result.granted = false;
                    result.contacts = null;
                }
                response.data = result;
                // A new JsMessage is posted because handle already returned null for the original
                // request.
                postResult(new JsMessage(), response);
            }
        }, response);
        // While the permission screen asks, the answer waits for the listener.
        return queried == null && getBridge().getActivity() != null ? null : response;
    }

    /**
     * Returns null in two cases: a null activity, or a pending permission request. handle tells
     * these apart by checking the activity again, so a null activity gets an immediate reply with
     * null data, while a pending request gets null.
     */
    private ContactsResult requestContacts(PermissionListener listener, ContactsResponse response) {
        ContactsResult result = null;
        Activity activity = getBridge().getActivity();
        if (activity == null) {
            return result;
        }
        // 读写联系人权限都未授予时才请求授权
        if (ActivityCompat.checkSelfPermission(activity.getApplicationContext(),
                Manifest.permission.WRITE_CONTACTS)
                != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(activity.getApplicationContext(),
                Manifest.permission.READ_CONTACTS)
                != PackageManager.PERMISSION_GRANTED) {
            // Put listener to BridgeManager shared Object
            String key = String.valueOf(listener.hashCode());
            // The key is the listener's hash code as text. It travels in the REQUEST_CONTACTS
            // extra so that RequestPermissionActivity can take the same object back out.
            BridgeManager.putSharedObject(key, listener);
            Intent requestIntent =
                    new Intent("com.meituan.android.mtnb.request_permission");
            requestIntent.putExtra(RequestPermissionActivity.REQUEST_CONTACTS, key);
            activity.startActivity(requestIntent);
        } else {
            result = new ContactsResult();
            result.granted = true;
            result.contacts = queryContacts(activity, true);
            // Filling response here makes the immediate reply carry the contacts.
            response.data = result;
        }
        return result;
    }

    /**
     * Both call sites pass granted as true, so only a null activity returns null; a null or empty
     * cursor gives an empty list.
     */
    private List<Contact> queryContacts(Activity activity, boolean granted) {
        List<Contact> contacts = null;
        if (activity != null && granted) {
            String[] projection = new String[]{
                    ContactsContract.CommonDataKinds.Phone._ID,
                    ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                    ContactsContract.CommonDataKinds.Phone.NUMBER};
            Cursor cursor = activity.getApplicationContext().getContentResolver()
                    .query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection,
                            null, null, null);
            contacts = new ArrayList<Contact>();
            if (cursor != null && cursor.getCount() > 0) {
                // Columns are read by their position in the projection: 1 is the display name and
                // 2 is the number, and uid is always empty. Each phone row adds one entry, so a
                // person with two numbers appears twice.
                cursor.moveToFirst();
                do {
                    Contact entity = new Contact();
                    entity.uid = "";
                    entity.displayName = cursor.getString(1);
                    entity.phone = cursor.getString(2);
                    contacts.add(entity);
                } while (cursor.moveToNext());
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        return contacts;
    }

    class Contact {
        String uid;
        String displayName;
        String phone;
    }

    class ContactsResult {
        List<Contact> contacts;
        boolean granted;
    }

    class ContactsResponse {
        int code;
        String message;
        ContactsResult data;
    }

}
