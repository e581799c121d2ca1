/*
 * Contract for a cell: it holds cell info and item data and can be cloned. It can be checked and
 * diffed against new cell info, notified of exposure, and searched for view items by script name
 * or identifier.
 */
package com.dianping.picassomodule.protocols;

import com.dianping.picassomodule.objects.PicassoModuleCellItemData;

import java.util.List;

import org.json.JSONObject;

public interface PicassoModuleCellItemInterface {

    void setCellInfo(JSONObject cellInfo);
    JSONObject getCellInfo();
    PicassoModuleCellItemData getCellItemData();

    PicassoModuleCellItemInterface cloneCell();
    boolean isAccordWithCellInfo(JSONObject cellInfo);
    List<PicassoModuleViewItemInterface> diffViewItemsForCellInfo(JSONObject cellInfo);
    void onExpose(int barValue, int endValue);

    List<PicassoModuleViewItemInterface> viewItemsForJSName(String jsName);
    PicassoModuleViewItemInterface findPicassoViewItemByIdentifier(String identify);
}
