/*
 * Wraps phone actions: opening the dialer or placing a call through Android intents, adjusting and
 * splitting phone number strings, and exporting the device's phone contacts as JSON. Number and
 * call helpers are static, while the two contact exporters are instance methods reached through
 * the eagerly created single instance. Placing a call goes through callPhone, which checks or
 * requests the call permission before handing off to directCall.
 */
package com.dianping.util.phone;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.Toast;

import com.dianping.app.DPApplication;
import com.dianping.lib.R;
import com.dianping.model.City;
import com.dianping.util.Log2;
import com.dianping.util.PermissionHelper;
import com.dianping.util.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhoneHelper {

	private static PhoneHelper instance = new PhoneHelper();
	
	private PhoneHelper() {
	}

	public static synchronized PhoneHelper getInstance() {
		return instance;
	}

	/**
	 * Opens the dialer with the number filled in rather than placing the call, so no permission is
	 * needed; returns false for an empty number, a null context, or when startActivity throws, the
	 * last case also showing a toast.
	 */
	public static boolean dial(Context context, String number) {
		boolean success = false;
		if (TextUtils.isEmpty(number) || context == null) {
			return false;
		}
		try {
			Intent intent = new Intent(Intent.ACTION_DIAL);
			Log2.error("", "");
			intent.setData(Uri.parse("tel:" + number));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
			success = true;
		} catch (Exception e) {
			Toast.makeText(context, "无法启动拨号程序", Toast.LENGTH_SHORT).show();
		}
		return success;
	}
	
	public static void callPhone(final Context context, final String phone) {
		if (TextUtils.isEmpty(phone) || context == null) {
			return;
		}
		PermissionHelper.getInstance();
		if (PermissionHelper.checkPermission(context, "android.permission.CALL_PHONE")) {
			directCall(context, phone);
		} else {
			// Without the permission, it is requested under code 222 with a rationale string; the
			// callback places the call only if the code matches and the first result is granted,
			// so a denial does nothing.
			PermissionHelper.getInstance().requestPermissions(context,
					222,
					new String[] { "android.permission.CALL_PHONE" },
					new String[] { context.getResources().getString(R.string.rationale_callphone) },
					new PermissionHelper.PermissionCallback() {
						@Override
						public void onPermissionCheckCallback(int requestCode, String[] permissions, int[] grantResults) {
							if (requestCode == 222
									&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
								directCall(context, phone);
							}
						}
					});
		}
	}

	private static void directCall(Context context, String number) {
		try {
			Intent intent = new Intent(Intent.ACTION_CALL);
			intent.setData(Uri.parse("tel:" + number));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} catch (Exception e) {
			Toast.makeText(context, "无法直接拨号", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Prefixes the city's area code to numbers longer than six characters, except 11-character
	 * numbers starting with 1 and numbers starting with 400 or 800; with no city or an empty area
	 * code nothing is added. phone must be non-null since its length is read first.
	 */
	public static String addCityCode(City city, String phone) {
		if (phone.length() > 6 &&
				!(phone.length() == 11 && phone.startsWith("1")) &&
				!phone.startsWith("400") &&
				!phone.startsWith("800")) {
			return  (city!=null && !TextUtils.isEmpty(city.areaCode())? city.areaCode(): "") + phone;
		} else {
			return phone;
		}
	}

	/**
	 * Both a 400/800 prefix and a hyphen are required, so getExtension and formatServicePhone can
	 * rely on indexOf("-") finding one.
	 */
	public static boolean isServicePhone(String phone) {
		return !TextUtils.isEmpty(phone)
				&& (phone.startsWith("400") || phone.startsWith("800"))
				&& phone.contains("-");
	}

	public static boolean isFreePhone(String phone) {
		return !TextUtils.isEmpty(phone)
				&& (phone.startsWith("400"));
	}

	public String getContactsJson() {
		Cursor cursor = null;
		// 查询联系人数据
		try {
			// Each row of this URI is one phone number, so a contact with several numbers yields
			// several entries; a thrown query leaves cursor null and the method returns an empty
			// string.
			cursor = DPApplication.instance().getContentResolver().query(
					ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, null);
		} catch (Exception e) {
			Log2.error("Read Contacts Error");
		}

		if (cursor == null) {
			return "";
		}
		JSONArray contactList = new JSONArray();
		
		while (cursor.moveToNext()) {
			// 取得联系人名字
			String firstName = cursor.getString(cursor.getColumnIndex("display_name"));
			// 取得电话号码
			String phone = cursor.getString(cursor.getColumnIndex("data1"));
			
			JSONObject jo = new JSONObject();
			try {
				jo.put("firstname", firstName);
				jo.put("lastname", "");
				jo.put("number", phone);
				contactList.put(jo);
			} catch (JSONException e) {
				Log2.error(e.toString());
			}
		}
		cursor.close();
		JSONObject jn = new JSONObject();
		try {
			jn.put("authorized", true);
			jn.put("people", contactList);
		} catch (JSONException e) {
			Log2.error(e.toString());
			return "";
		}

		return jn.toString();
	}

    // 以 JSONObject 形式返回联系人列表
    public JSONObject getContactsObject() {
        Cursor cursor = null;
        // 查询联系人数据
        cursor = DPApplication.instance().getContentResolver().query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, null);

        if (cursor == null) {
            return new JSONObject();
        }
        JSONArray contactList = new JSONArray();

        while (cursor.moveToNext()) {
            // 取得联系人名字
            String firstName = cursor.getString(cursor.getColumnIndex("display_name"));
            // 取得电话号码
            String phone = cursor.getString(cursor.getColumnIndex("data1"));

            JSONObject jo = new JSONObject();
            try {
                jo.put("firstName", firstName);
                jo.put("lastName", "");
                jo.put("phone", phone);
                contactList.put(jo);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        cursor.close();
        JSONObject jn = new JSONObject();
        try {
            // Unlike getContactsJson, authorized here is true only when at least one row was read,
            // and the keys are firstName, lastName, phone and contactList.
            jn.put("authorized", contactList.length() != 0);
            jn.put("contactList", contactList);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jn;
    }
	
	/**
	 * Returns the text after the first hyphen, e.g. "4001234567-89" gives "89", or an empty string
	 * for non-service numbers.
	 */
	public static String getExtension(String phone) {
		return isServicePhone(phone) ? 
				phone.substring(phone.indexOf("-") + 1) : "";
	}
	
	public static String formatServicePhone(String phone, boolean longPress) {
		// Long press keeps every part, turning each hyphen into a comma; otherwise only the part
		// before the first hyphen is kept, e.g. "4001234567-89" gives "4001234567".
		return isServicePhone(phone)? (longPress? phone.replace("-", ","): phone.substring(0, phone.indexOf("-"))): "";
	}
}
