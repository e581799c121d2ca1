/*
 * Shows short, centered toasts built from toast_layout, with text and an optional icon. The four
 * show overloads pass straight on to the two showToast methods, one taking a string resource and
 * one a String. Each asks canShow first. canShow throttles every toast through one static
 * timestamp, so a request that comes less than one second after the previous request is dropped.
 */
package com.dianping.kmmhd.base.ui.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dianping.kmmhd.base.R;

public class ToastUtils {

    /**
     * Time in ms of the latest canShow call, whether shown or refused, shared by all callers; it
     * starts at 0, so the first call always passes the gap check.
     */
    protected static long lastShowTime = 0L;
    public static void show(Context ctx,int resId){
        showToast(ctx, resId, null);
    }
    public static void show(Context ctx, int resId, Drawable icon){
        showToast(ctx, resId, icon);
    }
    public static void show(Context ctx, String text){
        showToast(ctx, text, null);
    }
    public static void show(Context ctx, String text, Drawable icon){
        showToast(ctx, text, icon);
    }
    /**
     * Same steps as the String version, except the text is set from a string resource id.
     */
    public static void showToast(Context ctx,int resId,Drawable icon){
        if(canShow(ctx)){
            LayoutInflater inflater = (LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View toastRoot = inflater.inflate(R.layout.toast_layout,null);
            TextView text = (TextView) toastRoot.findViewById(R.id.text);
            ImageView toast_icon=(ImageView) toastRoot.findViewById(R.id.toast_icon);

            // Without an icon the image view is hidden, so only the text shows.
            if(icon!=null){
                toast_icon.setBackground(icon);
                toast_icon.setVisibility(View.VISIBLE);
            }else{
                toast_icon.setVisibility(View.GONE);
            }

            text.setText(resId);
            Toast toast = new Toast(ctx);
            // Centered with no offset and the short duration.
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setView(toastRoot);
            toast.show();

        }
    }
    public static void showToast(Context ctx,String text,Drawable icon){
        if(canShow(ctx)){
            LayoutInflater inflater = (LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View toastRoot = inflater.inflate(R.layout.toast_layout,null);
            TextView text_text = (TextView) toastRoot.findViewById(R.id.text);
            ImageView toast_icon=(ImageView) toastRoot.findViewById(R.id.toast_icon);
            if(icon!=null){
                toast_icon.setBackground(icon);
                toast_icon.setVisibility(View.VISIBLE);
            }else{
                toast_icon.setVisibility(View.GONE);
            }
            text_text.setText(text);
            Toast toast = new Toast(ctx);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setView(toastRoot);
            toast.show();

        }
    }

    /**
     * Returns true only for a non-null context when at least 1000 ms have passed since the
     * previous call, shown or not.
     */
    protected static boolean canShow(Context context){


        long timeInterval = System.currentTimeMillis() - lastShowTime;
        // The timestamp is updated before the result is returned, so refused calls restart the
        // window too: calls at 0, 600 and 1300 ms show only the first, since 1300 is just 700 ms
        // after 600.
        lastShowTime= System.currentTimeMillis();

        // A null context is refused but still counts as the latest attempt.
        return  context!=null && timeInterval >= 1000L;

    }
}
