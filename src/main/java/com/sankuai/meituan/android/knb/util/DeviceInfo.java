/*
 * Reads device facts on demand: the real screen size in pixels and the battery charge level, each
 * choosing an API by SDK version. With a null context both return a default: the point unchanged
 * (0 by 0 if none was passed) or -1.
 */
package com.sankuai.meituan.android.knb.util;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.os.BatteryManager;
import android.os.Build;
import android.view.Display;
import android.view.WindowManager;

public final class DeviceInfo {
    private DeviceInfo() {
    }

    /**
     * Get screen size in device px.
     *
     * @param context Application context.
     * @param size    A reusable instance for storing.
     * @return screen size detail in device px.
     */
    public static Point getScreenSize(Context context, Point size) {
        // A null size gets a fresh 0x0 point; otherwise the caller's point is filled in place and
        // returned.
        if (size == null) {
            size = new Point(0, 0);
        }
        if (context != null) {
            final WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            final Display display = wm.getDefaultDisplay();
            // getRealSize covers the whole display, including areas used by system decorations;
            // the older width and height calls serve below API 17.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                display.getRealSize(size);
            } else {
                size.x = display.getWidth();
                size.y = display.getHeight();
            }
        }
        return size;
    }

    /**
     * Get Battery Level
     *
     * @param context Application context.
     * @return Battery level
     */
    public static int getBatteryLevel(Context context) {
        int batteryLevel = -1;
        if (context != null) {
            // API 21 and up query BatteryManager capacity directly. Older versions read the sticky
            // battery-changed broadcast, passing a null receiver so nothing stays registered.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                BatteryManager batteryManager = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
                batteryLevel = batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
            } else {
                Intent intent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
                if (intent != null) {
                    batteryLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                }
            }
        }
        return batteryLevel;
    }
}
