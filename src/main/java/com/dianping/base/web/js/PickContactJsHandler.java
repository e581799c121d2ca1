/*
 * Lets a page pick a contact from the device's address book and returns the contact's name and
 * phone numbers. exec checks for a host activity and for contacts permission, asks for the
 * permission if needed, and then starts the system contact picker. onActivityResult reads the
 * chosen contact's display name and every phone number it has, then calls back. Failures call back
 * with "status":"fail" and, where the cause is known, an "errMsg".
 */
package com.dianping.base.web.js;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.dianping.helper.PermissionUtils;
import com.dianping.titans.js.handlers.BaseJsHandler;
import com.dianping.util.PermissionHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class PickContactJsHandler extends BaseJsHandler {

	/**
	 * Tags the picker launch so onActivityResult can recognise its result; results with other
	 * codes are ignored.
	 */
	private static final int REQUEST_CODE_PICK_CONTACTS = 100;

	@Override
	public void exec() {
		if (jsHost().getActivity() != null) {
			if (!PermissionUtils.hasContactsPermission()) {
				PermissionUtils.requestContactsPermission(new PermissionHelper.PermissionCallback() {
					@Override
					public void onPermissionCheckCallback(int requestCode, String[] permissions, int[] grantResults) {
						// Only the first grant result is checked; it stands for the contacts
						// permission that was requested.
						if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
							final Intent contactPickerIntent = new Intent(Intent.ACTION_PICK,
									ContactsContract.Contacts.CONTENT_URI);
							jsHost().startIntentForResult(contactPickerIntent, REQUEST_CODE_PICK_CONTACTS);
						} else {
							JSONObject jsonObject = new JSONObject();
							try {
								jsonObject.put("status", "fail");
								jsonObject.put("errMsg", "ERR_NO_PERMISSION");
							} catch (JSONException e) {
							}
							jsCallback(jsonObject);
						}
					}
				});
			} else {
				Intent contactPickerIntent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
				jsHost().startIntentForResult(contactPickerIntent, REQUEST_CODE_PICK_CONTACTS);

			}

		} else {
			// With no host activity nothing can be launched, so the page gets an immediate failure
			// without errMsg.
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("status", "fail");
			} catch (JSONException e) {
			}
			jsCallback(jsonObject);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result with this code but not RESULT_OK, such as the user backing out, falls to the
		// last branch and reports a plain failure.
		if (requestCode == REQUEST_CODE_PICK_CONTACTS && resultCode == Activity.RESULT_OK) {
			JSONObject jsonObject = new JSONObject();
			Cursor cursor = null;
            Cursor phoneCursor = null;
			try {
				if (data == null) {
					jsonObject.put("status", "fail");
					jsonObject.put("errMsg", "ERR_DATA_NULL");
					// Returning here still runs the finally block, which sends this failure to the
					// page.
					return;
				}

				Uri contactData = data.getData();
				// Queries the contact URI that the picker returned; a null cursor means the
				// provider gave nothing back.
				cursor = jsHost().getActivity().getContentResolver().query(contactData, null, null, null, null);
                if(cursor == null) {
                    jsonObject.put("status", "fail");
                    jsonObject.put("errMsg", "ERR_DATA_NULL");
                }else{
                    // Only the first row is read, and its _ID links the contact to its phone rows
                    // below.
                    cursor.moveToFirst();
                    String contactID =
                            cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                    jsonObject.put("name",
                            cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME)));
                    // Phone numbers are stored as separate rows keyed by contact ID, so a second
                    // query fetches every number for this contact.
                    phoneCursor = jsHost().getActivity().getContentResolver().query(
                            ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                            ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                            new String[] { contactID }, null);
                    if (phoneCursor.moveToFirst()) {
                        StringBuffer sbPhone = new StringBuffer();
                        do {
                            // "data1" is the column that holds the number in phone rows.
                            sbPhone.append(phoneCursor.getString(phoneCursor
                                    .getColumnIndex("data1"))).append(",");
                        } while (phoneCursor.moveToNext());
                        // Drops the trailing comma, e.g. numbers 123 and 456 give "123,456"; a
                        // contact without numbers gets no phoneNumber key.
                        String number = sbPhone.deleteCharAt(sbPhone.length() - 1).toString();
                        jsonObject.put("phoneNumber", number);
                    }
                }

			} catch (Exception e) {
                try {
                    jsonObject.put("status", "fail");
                    jsonObject.put("errMsg", String.valueOf(e.toString()));
                } catch (JSONException e2) {
                }
			} finally {
				if (cursor != null) {
					cursor.close();
				}
                if (phoneCursor != null) {
                    phoneCursor.close();
                }
				// Sending from finally makes every path through the RESULT_OK branch call back
				// once, after both cursors are closed.
				jsCallback(jsonObject);
			}

		} else if (requestCode == REQUEST_CODE_PICK_CONTACTS) {
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("status", "fail");
			} catch (JSONException e) {
			}
			jsCallback(jsonObject);
		}
	}

}
