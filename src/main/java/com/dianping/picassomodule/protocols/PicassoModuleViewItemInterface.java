/*
 * Contract for a single view item: it takes Picasso inputs plus click, expose and compute
 * listeners, and exposes its state as a PicassoModuleViewItemData whose fields mirror them.
 */
package com.dianping.picassomodule.protocols;

import com.dianping.picasso.PicassoInput;
import com.dianping.picassocontroller.vc.PicassoVCInput;
import com.dianping.picassomodule.objects.PicassoModuleViewItemData;

public interface PicassoModuleViewItemInterface {
    void setPicassoInput(PicassoInput input);
    void setPicassoVCInput(PicassoVCInput vcInput);

    void setClickItemListener(ClickItemListener clickItemListener);
    void setExposeItemListener(ExposeItemListener exposeListener);
    void setComputeViewInputListener(ComputeViewInputListener listener);

    PicassoModuleViewItemData getViewItemData();
}
