/*
 * Image panel item that sends every click through one internal listener. The view registers itself
 * as its own OnClickListener. setOnClickListener only stores the caller's listener, and onClick
 * forwards clicks to it. Subclasses can override onClick to act before or after forwarding.
 */
package com.dianping.imagemanager.video.ui.panelitem;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

public class PanelImageButton extends PanelImageItem implements View.OnClickListener {

    private View.OnClickListener clickListener;

    public PanelImageButton(Context context) {
        this(context, null);
    }

    public PanelImageButton(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PanelImageButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // setOnClickListener is overridden to store the listener, so register through super
        super.setOnClickListener(this);
    }

    @Override
    public int getType() {
        // Falls back to 110 when no panelItemType attribute was given.
        return itemState.type == -1 ? 110 : itemState.type;
    }

    @Override
    public void onClick(View view) {
        // With no stored listener, a click does nothing.
        if (clickListener != null) {
            clickListener.onClick(view);
        }
    }

    /**
     * 子类请直接使用此{@link #setOnClickListener(View.OnClickListener)}方法监听点击事件
     */
    @Override
    public void setOnClickListener(@Nullable View.OnClickListener l) {
        // Passing null stops forwarding, but this view stays registered with itself, so the base
        // click registration is left untouched.
        clickListener = l;
    }

}
