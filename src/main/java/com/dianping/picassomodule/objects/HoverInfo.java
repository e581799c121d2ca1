/*
 * Plain data holder for hover settings: hover type, default cell type, view type and the cell's
 * JSON info.
 */
package com.dianping.picassomodule.objects;

import com.dianping.picassomodule.utils.PMConstant;

import org.json.JSONObject;

public class HoverInfo {
    public PMConstant.HoverType hoverType;
    public PMConstant.DefaultCellType cellType;
    public int viewType;
    public JSONObject cellInfo;
}
