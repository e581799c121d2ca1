/*
 * Full-screen styled dialog whose content is either a layout resource or a ready view, set in
 * onCreate. When it starts and the content has a view with id guideLay, that view gets an enter
 * animation, run from a Handler message. By default any touch event reaching the dialog cancels
 * it, and only two key codes are passed on to the base key handling.
 */
package com.dianping.base.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.dianping.lib.R;

public class FullScreenDialog extends Dialog {


    private boolean cancelOnTouch = true;

    Context context;
    int layoutRes;
    View contentView;

    public FullScreenDialog(Context context, int page) {
        super(context , R.style.dialog_fullscreen);
        this.context = context;
        layoutRes = page;
    }

    public FullScreenDialog(Context context , View contentView){
        super(context , R.style.dialog_fullscreen);
        this.context = context;
        this.contentView = contentView;
    }

    /**
     * Converts density-independent pixels to pixels, rounding to nearest: 10 dip at density 2.75
     * gives 27.5 + 0.5 = 28.
     */
    public static int dipToPx(Context ctx, float dip) {
        final float SCALE = ctx.getResources().getDisplayMetrics().density;
        return (int) (dip * SCALE + 0.5f);
    }

    public void setCancelOnTouch(boolean cancel){
        this.cancelOnTouch = cancel;
    }

    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        // A view given to the constructor wins over a layout resource; the other constructor
        // leaves contentView null.
        if(contentView != null)
            super.setContentView(contentView);
        else
            super.setContentView(layoutRes);
    }

    protected void onStart() {
        if (super.findViewById(R.id.guideLay) != null) {
            startGuideAnimation();
        }
    }

    protected void startGuideAnimation() {
        // The Handler binds to the looper of the thread calling onStart, so the animation starts
        // on a later pass of that loop, not inside onStart.
        new Handler() {
            public void handleMessage(Message message) {
                Animation anim = AnimationUtils.loadAnimation(context, R.anim.gradient_enter);
                View layout = FullScreenDialog.this.findViewById(R.id.guideLay);
                if (layout != null) {
                    layout.startAnimation(anim);
                }
            }
        }.sendEmptyMessage(0x01);
    }

    /**
     * When enabled, cancel runs for each touch event the dialog receives, before the base
     * handling.
     */
    public boolean onTouchEvent(MotionEvent event){
        if(cancelOnTouch)
            this.cancel();
        return super.onTouchEvent(event);
    }

    public boolean onKeyDown (int keyCode, KeyEvent event){
        boolean isComsumed = false;
        // Only these two codes reach super.onKeyDown, and any other key returns false, so it is
        // not consumed here. The second code cancels the dialog first.
        if(keyCode == 4){
            isComsumed = super.onKeyDown(keyCode , event);
        }else if(keyCode == 82){
            this.cancel();
            isComsumed = super.onKeyDown(keyCode , event);
        }
        return isComsumed;

    }
}
