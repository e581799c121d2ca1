/*
 * Dials a phone number for JS. Numbers that hasExtraPhoneNo recognises as 400 or 800 numbers with
 * trailing extension digits are rewritten with a two-comma pause and placed directly with
 * ACTION_CALL, asking for CALL_PHONE permission first if needed. Any other number only opens the
 * dialer with ACTION_DIAL. The JS callback is never answered.
 */
package com.dianping.picassomodule.module;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.dianping.picassocontroller.annotation.JsMethod;
import com.dianping.picassocontroller.annotation.JsModule;
import com.dianping.picassocontroller.bridge.CallbackResponder;
import com.dianping.picassocontroller.vc.PicassoHost;
import com.dianping.picassocontroller.vc.PicassoViewController;
import com.dianping.picassomodule.R;
import com.dianping.util.PermissionHelper;

import org.json.JSONObject;

@JsModule(name = "modulePhoneCall", stateless = true)
public class PMPhoneCallModule {
    private static String SPECIAL_400 = "400";
    private static String SPECIAL_800 = "800";

    @JsMethod
    public void dial(final PicassoHost host, final JSONObject jsonObject, final CallbackResponder callback) {
        ((PicassoViewController)host).postOnUIThread(new Runnable(){
            @Override
            public void run() {
                // Example: "400-123-4567,8" becomes "4001234567,,8", which still passes
                // hasExtraPhoneNo, so it is called directly. "4001234567" has no extra digits and
                // just opens the dialer.
                if (!TextUtils.isEmpty(jsonObject.optString("number"))) {
                    String dealedPhoneNo = dealSpecialTel(jsonObject.optString("number"));
                    if (hasExtraPhoneNo(dealedPhoneNo)) {
                        callPhoneDirectly(host.getContext(), dealedPhoneNo);
                    } else {

                        String uri = "tel:" + dealedPhoneNo;
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(uri));
                        // ACTION_DIAL needs no permission and leaves the user to confirm the call.
                        // No NEW_TASK flag is set here, unlike in takeActionCall.
                        host.getContext().startActivity(intent);
                    }
                }
            }
        });
    }

    //400 电话后面需要加,,处理
    private static String dealSpecialTel(String tel){
        // Hyphens and commas are stripped before the split, so the first 10 digits form the base
        // number and everything after them follows two commas, the dialer's pause character. Input
        // that is not a 400/800 extension number is returned untouched.
        if (hasExtraPhoneNo(tel)) {
            tel = tel.replace("-", "");
            tel = tel.replace(",", "");
            tel = tel.substring(0, 10) + ",," + tel.substring(10);
        }
        return tel;
    }

    public static void callPhoneDirectly(final Context context, final String phoneNo) {
        if (!TextUtils.isEmpty(phoneNo) && context != null) {
            PermissionHelper.getInstance();
            // If permission is already granted, the call is placed at once; otherwise it is placed
            // only after the user grants the request.
            if (PermissionHelper.checkPermission(context, "android.permission.CALL_PHONE")) {
                takeActionCall(context, phoneNo);
            } else {
                String[] permissionArray = new String[]{"android.permission.CALL_PHONE"};
                String[] promptArray = new String[]{context.getResources().getString(R.string.pm_call_permission_failed)};
                PermissionHelper.PermissionCallback callback = new PermissionHelper.PermissionCallback() {
                    @Override
                    public void onPermissionCheckCallback(int requestCode, @NonNull
                    String[] permissions, @NonNull
                    int[] grantResults) {
                        // Only the result for request code 222, the code passed to
                        // requestPermissions below, can trigger the call, and only the first
                        // permission's grant is checked. A denial does nothing.
                        if (requestCode == 222 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                            takeActionCall(context, phoneNo);
                        }

                    }
                };
                PermissionHelper.getInstance().requestPermissions(context, 222, permissionArray, promptArray, callback);
            }
        }
    }

    private static void takeActionCall(Context context, String phoneNo) {
        if (!TextUtils.isEmpty(phoneNo) && context != null) {
            Intent phoneIntent = new Intent();
            // Any exception from starting the call is printed and not rethrown.
            try {
                phoneIntent.setAction(Intent.ACTION_CALL);
                phoneIntent.setData(Uri.parse("tel:" + phoneNo));
                phoneIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(phoneIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * True only when the number, ignoring hyphens and commas, is longer than 10 characters and
     * starts with 400 or 800. For example, "800-123-4567" has 10 digits and returns false, while
     * "800123456712" returns true.
     */
    public static boolean hasExtraPhoneNo(String phoneNo){
        if (!TextUtils.isEmpty(phoneNo)) {
            phoneNo = phoneNo.replace("-", "");
            phoneNo = phoneNo.replace(",", "");
            if (phoneNo.length() > 10 && (phoneNo.startsWith(SPECIAL_400) || phoneNo.startsWith(SPECIAL_800))) {
                //400*,*6电话的形式,打完后直接输入6
                return true;
            }
        }
        return false;
    }

}
