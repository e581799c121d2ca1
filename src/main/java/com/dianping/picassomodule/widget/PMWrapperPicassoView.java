/*
 * A LinearLayout that creates and holds a single PicassoView on demand and places it using margin
 * JSON. getMarginInfo reads a margin object into a Margin, with Integer.MIN_VALUE marking absent
 * sides. setMargin turns the present sides into padding in px and picks gravity from them. The
 * wrapper also records its clipChildren flag so other views can read it back.
 */
package com.dianping.picassomodule.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dianping.agentsdk.framework.AgentUtils;
import com.dianping.picasso.PicassoInput;
import com.dianping.picasso.PicassoView;
import com.dianping.picassocontroller.vc.PicassoVCInput;
import com.dianping.picassomodule.objects.Margin;

import org.json.JSONObject;

public class PMWrapperPicassoView extends LinearLayout {

    private PicassoView picassoView;
    /**
     * Mirrors the last setClipChildren call; it starts true, matching the ViewGroup default.
     */
    private boolean isClipChildren = true;

    public PMWrapperPicassoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PMWrapperPicassoView(Context context) {
        this(context, null);
    }

    public void setPicassoInput(PicassoInput picassoInput) {
        getPicassoView().setPicassoInput(picassoInput);
    }

    public void paintPicassoInput(PicassoVCInput picassoInput) {
        getPicassoView().paintPicassoInput(picassoInput);
    }

    public PicassoView getPicassoView() {
        // The child is created and added once, on first access, so setPicassoInput and
        // paintPicassoInput always target the same child.
        if (picassoView == null) {
            picassoView = new PicassoView(getContext());
            addView(picassoView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return picassoView;
    }

    private Margin getMarginInfo(JSONObject info, String key) {
        Margin marginInfo = null;
        // An absent key returns null, which sends setMargin to its default gravity. A key whose
        // value is not an object yields a Margin with its fields left as Margin initializes them.
        if (info.has(key)) {
            marginInfo = new Margin();
            JSONObject marginObject = info.optJSONObject(key);
            if (marginObject != null) {
                marginInfo.left = getMarginValue(marginObject, "leftMargin");
                marginInfo.right = getMarginValue(marginObject, "rightMargin");
                marginInfo.top = getMarginValue(marginObject, "topMargin");
                marginInfo.bottom = getMarginValue(marginObject, "bottomMargin");
            }
        }
        return marginInfo;
    }

    private int getMarginValue(JSONObject marginObject, String valueString) {
        // MIN_VALUE marks an absent side, so an explicit 0 still counts as a margin and still sets
        // gravity.
        return marginObject.has(valueString) ? marginObject.optInt(valueString) : Integer.MIN_VALUE;
    }

    @Override
    public void setClipChildren(boolean clipChildren) {
        super.setClipChildren(clipChildren);
        isClipChildren = clipChildren;
    }

    public void setMarginByViewInfo(JSONObject viewInfo) {
        Margin margin = getMarginInfo(viewInfo, "fixedMarginInfo");
        setMargin(margin, false);
    }

    public void setMarginByGridItemInfo(JSONObject gridInfo) {
        if (gridInfo != null) {
            setGridMargin(getMarginInfo(gridInfo, "marginInfo"));
        }
    }

    public void setMargin(Margin margin, boolean isGrid) {
        int left = 0, right = 0, top = 0, bottom = 0;
        int horizontalGravity = Gravity.CENTER;
        int verticalGravity = Gravity.CENTER;

        // Without margin info, grid items are centered and others go top-left; padding is left as
        // it was.
        if (margin == null) {
            if (isGrid) {
                setGravity(Gravity.CENTER);
            } else {
                setGravity(Gravity.LEFT | Gravity.TOP);
            }
        } else {
            // a left margin wins over a right one, a top margin over a bottom one
            if (margin.right != Integer.MIN_VALUE) {
                right = AgentUtils.dip2px(getContext(), margin.right);
                horizontalGravity = Gravity.RIGHT;
            }
            if (margin.left != Integer.MIN_VALUE) {
                left = AgentUtils.dip2px(getContext(), margin.left);
                horizontalGravity = Gravity.LEFT;
            }
            if (margin.bottom != Integer.MIN_VALUE) {
                bottom = AgentUtils.dip2px(getContext(), margin.bottom);
                verticalGravity = Gravity.BOTTOM;
            }
            if (margin.top != Integer.MIN_VALUE) {
                top = AgentUtils.dip2px(getContext(), margin.top);
                verticalGravity = Gravity.TOP;
            }
            // Absent sides get 0 padding, and an axis with no side given stays centered. Margin
            // {right: 8, top: 4} gives padding 8dp right and 4dp top in px, with gravity
            // RIGHT|TOP.
            setPadding(left, top, right, bottom);
            setGravity(horizontalGravity | verticalGravity);
        }
    }

    public void setMargin(Margin margin) {
        setMargin(margin, false);
    }

    public void setGridMargin(Margin margin) {
        setMargin(margin, true);
    }

    public boolean isClipChildren() {
        return isClipChildren;
    }
}
