/*
 * Opens an order result screen by firing a VIEW intent on a kmmhd scheme URI carrying the order id
 * and display extras; the two methods differ only in the URI.
 */
package com.dianping.kmmhd.cash.navigation;

import android.content.Intent;
import android.net.Uri;

import com.dianping.base.app.NovaActivity;

public class OrderResultLauncher {

    /**
     * Any exception from building or starting the intent, such as no activity handling the URI, is
     * caught and printed, so the caller carries on without the screen.
     */
    public static void launchOrderResult(NovaActivity activity, long orderId) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("kmmhd://orderresult"));
            intent.putExtra("type", 1);
            intent.putExtra("finish_on_touch_outside", true);
            intent.putExtra("has_corners", true);
            intent.putExtra("orderid", orderId);
            intent.putExtra("notitlebar", 1);
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void launchCardOrderResult(NovaActivity activity, long orderId) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("kmmhd://cardorderresult"));
            intent.putExtra("type", 1);
            intent.putExtra("finish_on_touch_outside", true);
            intent.putExtra("has_corners", true);
            intent.putExtra("orderid", orderId);
            intent.putExtra("notitlebar", 1);
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
