/*
 * Callback invoked when a view item is clicked, given the item, its data and cell info.
 */
package com.dianping.picassomodule.protocols;

import com.dianping.picassomodule.objects.PicassoModuleViewItemData;

import org.json.JSONObject;

public interface ClickItemListener {
    void onItemClick(PicassoModuleViewItemInterface viewItem, PicassoModuleViewItemData viewItemData, JSONObject cellInfo);
}
