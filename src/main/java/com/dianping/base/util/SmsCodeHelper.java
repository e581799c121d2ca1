/*
 * Reads SMS verification codes automatically. registerObserver watches the SMS content provider,
 * first asking for READ_SMS if it has not been granted. On each change, SmsObserver reads the body
 * of the newest inbox message. extractSmsCode keeps the code only from messages that carry the
 * brand marker, and the result goes to the SmsCodeListener. setListener must be called before any
 * change arrives, because onChange calls the listener without a null check.
 */
package com.dianping.base.util;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.Telephony;
import android.text.TextUtils;

import com.dianping.util.Log2;
import com.dianping.util.PermissionHelper;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SmsCodeHelper {
    private Activity activity = null;
    private SmsCodeListener listener = null;
    private SmsObserver smsObserver = null;

    /**
     * extractSmsCode ignores any message that does not contain this marker.
     */
    private static final String brandPrefix = "【示例应用】";
    /**
     * Only runs of exactly this many characters count as a code.
     */
    private static final int codeLength = 6;

    /**
     * new Handler() binds to the calling thread's Looper, so onChange callbacks run on that
     * thread.
     */
    public SmsCodeHelper(Activity activity) {
        this.activity = activity;
        this.smsObserver = new SmsObserver(new Handler());
    }

    /**
     * 该短信必须包含品牌前缀
     */
    private static boolean hasBrandPrefix(String sms) {
        if (TextUtils.isEmpty(sms)) {
            return false;
        } else {
            return sms.contains(brandPrefix);
        }
    }

    /**
     * 从短信中提取长度为六位的验证码
     */
    public static String extractSmsCode(String sms) {
        // Returns an empty string when the marker is missing or no run of the right length is
        // found.
        String code = "";
        if (!hasBrandPrefix(sms)) {
            return code;
        } else {
            // The pattern matches runs of digits and dots. For "【示例应用】验证码123456，5分钟有效" the runs
            // are "123456" and "5", so the code is "123456". If several six-character runs exist,
            // the last one wins, and a run such as "12.345" also counts.
            Pattern p = Pattern.compile("[0-9\\.]+");
            Matcher m = p.matcher(sms);
            while (m.find()) {
                if (m.group().length() == codeLength) {
                    code = m.group();
                }
            }
        }
        return code;
    }

    /**
     * Unregisters only while the permission is held, mirroring registerObserver, which registers
     * only once the permission is granted.
     */
    public void unregisterObserver() {
        if (PermissionHelper.getInstance().checkPermission(activity, Manifest.permission.READ_SMS)) {
            activity.getContentResolver().unregisterContentObserver(smsObserver);
        }
    }

    public void registerObserver() {
        if (PermissionHelper.getInstance().checkPermission(activity, Manifest.permission.READ_SMS)) {
            // notifyForDescendants is true, so changes under any sms sub-URI trigger onChange.
            activity.getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, smsObserver);
        } else {
            // Request code 212 is matched in the callback below, and the text explains to the user
            // why the permission is needed.
            PermissionHelper.getInstance().requestPermissions(activity, 212, new String[]{Manifest.permission.READ_SMS},
                    new String[]{"我们将读取您的短信, 以帮助您快速填写短信验证码"}, new PermissionHelper.PermissionCallback() {
                        @Override
                        public void onPermissionCheckCallback(int requestCode, String[] permissions,
                                                              int[] grantResults) {
                            if (requestCode == 212) {
                                // Only one permission was requested, so the first result alone
                                // decides whether to register.
                                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                                    activity.getContentResolver().registerContentObserver(Uri.parse("content://sms/"),
                                            true, smsObserver);
                                }
                            }
                        }
                    });
        }
    }

    public void setListener(SmsCodeListener listener) {
        this.listener = listener;
    }

    class SmsObserver extends ContentObserver {
        /**
         * The cursor is held in a field so the finally block can release it whatever path the
         * query takes.
         */
        private Cursor cursor = null;

        public SmsObserver(Handler handler) {
            super(handler);
        }

        @SuppressWarnings("deprecation")
        @TargetApi(Build.VERSION_CODES.KITKAT)
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            try {
                // KitKat and later use the Telephony inbox constant; older versions query the
                // literal inbox URI.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    cursor = activity.managedQuery(Telephony.Sms.Inbox.CONTENT_URI,
                            new String[]{"body"},
                            null,
                            null,
                            "date desc");
                } else {
                    cursor = activity.managedQuery(
                            Uri.parse("content://sms/inbox"),
                            new String[]{"body"},
                            null,
                            null,
                            "date desc");
                }

                if (cursor != null && cursor.getCount() > 0) {
                    // Because rows are sorted by "date desc", this moves to the newest message.
                    cursor.moveToNext();
                    int body = cursor.getColumnIndex("body");
                    String message = cursor.getString(body); // 短信的内容
                    String code = extractSmsCode(message);
                    // An empty code means the message lacked the marker or a six-character run, so
                    // the listener is not called.
                    if (!TextUtils.isEmpty(code)) {
                        listener.onCodeReceived(code);
                    }
                }
            } catch (Exception e) {
                // Any query or parsing failure is logged and swallowed, so the observer stays
                // registered.
                Log2.error(e.toString());
            } finally {
                if (cursor != null) {
                    // Stops the activity from managing the cursor before closing it, then clears
                    // the field for the next change.
                    activity.stopManagingCursor(cursor);
                    cursor.close();
                    cursor = null;
                }
            }
        }
    }

    public interface SmsCodeListener {
        void onCodeReceived(String code);
    }
}
