/*
 * Mutable state for one view item: size, Picasso inputs, script name, injected context and data,
 * listeners, compute step and the raw view info.
 */
package com.dianping.picassomodule.objects;

import com.dianping.picasso.PicassoInput;
import com.dianping.picassocontroller.vc.PicassoVCInput;
import com.dianping.picassomodule.protocols.ClickItemListener;
import com.dianping.picassomodule.protocols.ComputeViewInputListener;
import com.dianping.picassomodule.protocols.ExposeItemListener;
import com.dianping.picassomodule.utils.PMConstant;

import org.json.JSONObject;

public class PicassoModuleViewItemData implements Cloneable {
    public int width;
    public int height;
    public PicassoInput input;
    public PicassoVCInput vcInput;
    public String jsName;
    public JSONObject jsContextInject;
    public String jsonData;
    public ClickItemListener clickItemListener;
    public ExposeItemListener exposeItemListener;
    public ComputeViewInputListener computeViewInputListener;
    /**
     * Every new item starts at the First step.
     */
    public PMConstant.VCViewComputeStep computeStep = PMConstant.VCViewComputeStep.First;
    public JSONObject viewInfo;

    /**
     * Shallow copy: listeners, inputs and JSON objects stay shared between the original and the
     * clone.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
