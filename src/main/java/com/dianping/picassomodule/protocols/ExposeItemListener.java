/*
 * Callback invoked when a view item is exposed, given the item, its data and cell info.
 */
package com.dianping.picassomodule.protocols;

import com.dianping.picassomodule.objects.PicassoModuleViewItemData;

import org.json.JSONObject;

public interface ExposeItemListener {
    void onItemExpose(PicassoModuleViewItemInterface viewItem, PicassoModuleViewItemData viewItemData, JSONObject cellInfo);
}
