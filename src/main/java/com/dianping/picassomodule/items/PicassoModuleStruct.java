/*
 * Numbers reuse identifiers into view types for a module's body cells, headers and footers. Each
 * kind has its own pair of maps: one from reuse identifier to a dense view type, one to the cell
 * type. getCellType turns a view type back into a cell type by scanning for the reuse identifier
 * that holds it. Hover cells are kept in typeHoveInfoMap under a key built from hover type, cell
 * kind and view type; saving one also updates the module-wide hover callback and auto-stop flag.
 * The six identifier maps come from the caller and are filled in place.
 */
package com.dianping.picassomodule.items;

import android.text.TextUtils;

import com.dianping.agentsdk.framework.CellStatus;
import com.dianping.picassomodule.objects.HoverInfo;
import com.dianping.picassomodule.utils.PMConstant;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * PicassoModuleStruct
 */
public class PicassoModuleStruct {

    public JSONObject moduleInfo;
    public List<PicassoModuleSectionItem> sectionItemList; //section数据列表，item

    public CellStatus.LoadingStatus loadingStatus;
    public CellStatus.LoadingMoreStatus loadingMoreStatus;
    public String hoverStatusChangedCallBack;
    public boolean autoStopHover;

    public PicassoModuleHoverViewItem hoverViewItem;
    public PicassoModulePopViewItem popViewItem;

    /**
     * Prefixes keep body, header and footer fallback identifiers apart from each other.
     */
    static final String PREFIX_REUSE_IDENTIFIER = "Android_RI_";
    static final String PREFIX_HEADER_REUSE_IDENTIFIER = "Android_Header_RI_";
    static final String PREFIX_FOOTER_REUSE_IDENTIFIER = "Android_Footer_RI_";
    static final String PREFIX_AUTO_INCREMENT = "AUTO_INCREMENT";

    /**
     * When reuseIdentifier is empty, falls back to the identifier, then to a counter. Example:
     * empty reuseIdentifier with identifier "a" gives "Android_RI_a"; both empty with three known
     * entries gives "Android_RI_AUTO_INCREMENT3". A new key gets the current map size as its view
     * type, so numbers run 0, 1, 2 in first-seen order, and a repeated key returns its earlier
     * number.
     */
    public int saveCellReuseIdentifier(String identifier, String reuseIdentifier, int cellType) {
        // 如果没有reuseIdentifier，使用自己的识别码
        if (TextUtils.isEmpty(reuseIdentifier)) {
            if (TextUtils.isEmpty(identifier)) {
                reuseIdentifier = PREFIX_REUSE_IDENTIFIER + PREFIX_AUTO_INCREMENT + mapCellReuseIdentifierViewType.size();
            } else {
                reuseIdentifier = PREFIX_REUSE_IDENTIFIER + identifier;
            }
        }
        // Overwritten on every call, so the last cell type seen for a reuse identifier wins.
        mapCellReuseIdentifierCellType.put(reuseIdentifier, cellType);
        int viewType;
        if (mapCellReuseIdentifierViewType.get(reuseIdentifier) != null) {
            viewType = mapCellReuseIdentifierViewType.get(reuseIdentifier);
        } else {
            viewType = mapCellReuseIdentifierViewType.size();
            mapCellReuseIdentifierViewType.put(reuseIdentifier, viewType);
        }
        return viewType;
    }


    /**
     * Same scheme as body cells but with the header prefix and header maps, so header numbers
     * start again at 0.
     */
    public int saveHeaderReuseIdentifier(String identifier, String reuseIdentifier, int cellType) {
        // 如果没有reuseIdentifier，使用自己的识别码
        if (TextUtils.isEmpty(reuseIdentifier)) {
            if (TextUtils.isEmpty(identifier)) {
                reuseIdentifier = PREFIX_HEADER_REUSE_IDENTIFIER + PREFIX_AUTO_INCREMENT + mapHeaderReuseIdentifierViewType.size();
            } else {
                reuseIdentifier = PREFIX_HEADER_REUSE_IDENTIFIER + identifier;
            }
        }
        mapHeaderReuseIdentifierCellType.put(reuseIdentifier, cellType);
        int viewType;
        if (mapHeaderReuseIdentifierViewType.get(reuseIdentifier) != null) {
            viewType = mapHeaderReuseIdentifierViewType.get(reuseIdentifier);
        } else {
            viewType = mapHeaderReuseIdentifierViewType.size();
            mapHeaderReuseIdentifierViewType.put(reuseIdentifier, viewType);
        }
        return viewType;
    }


    /**
     * Same scheme for footers, with their own prefix and maps.
     */
    public int saveFooterReuseIdentifier(String identifier, String reuseIdentifier, int cellType) {
        // 如果没有reuseIdentifier，使用自己的识别码
        if (TextUtils.isEmpty(reuseIdentifier)) {
            if (TextUtils.isEmpty(identifier)) {
                reuseIdentifier = PREFIX_FOOTER_REUSE_IDENTIFIER + PREFIX_AUTO_INCREMENT + mapFooterReuseIdentifierViewType.size();
            } else {
                reuseIdentifier = PREFIX_FOOTER_REUSE_IDENTIFIER + identifier;
            }
        }
        mapFooterReuseIdentifierCellType.put(reuseIdentifier, cellType);
        int viewType;
        if (mapFooterReuseIdentifierViewType.get(reuseIdentifier) != null) {
            viewType = mapFooterReuseIdentifierViewType.get(reuseIdentifier);
        } else {
            viewType = mapFooterReuseIdentifierViewType.size();
            mapFooterReuseIdentifierViewType.put(reuseIdentifier, viewType);
        }
        return viewType;
    }

    /**
     * DefaultCellType picks which pair of maps to read; any value other than HEADER or FOOTER,
     * such as CELL, uses the body maps. An unknown view type yields a null reuse identifier and a
     * null cell type, and unboxing that null into int throws NullPointerException.
     */
    public int getCellType(int viewType, PMConstant.DefaultCellType cellType) {
        String reuseIdentifier;
        if (cellType == PMConstant.DefaultCellType.HEADER) {
            reuseIdentifier = getReuseIdentifierByViewType(mapHeaderReuseIdentifierViewType, viewType);
            return mapHeaderReuseIdentifierCellType.get(reuseIdentifier);
        } else if (cellType == PMConstant.DefaultCellType.FOOTER) {
            reuseIdentifier = getReuseIdentifierByViewType(mapFooterReuseIdentifierViewType, viewType);
            return mapFooterReuseIdentifierCellType.get(reuseIdentifier);
        }
        reuseIdentifier = getReuseIdentifierByViewType(mapCellReuseIdentifierViewType, viewType);
        return mapCellReuseIdentifierCellType.get(reuseIdentifier);
    }

    /**
     * Linear scan that returns the first key whose value equals viewType. When only the save
     * methods fill the map, that key is the only match, since each new key takes a new size.
     */
    private String getReuseIdentifierByViewType(Map<String, Integer> map, int viewType) {
        Iterator<String> it = map.keySet().iterator();
        while (it.hasNext()) {
            String reuseIdentifier = it.next();
            if (viewType == map.get(reuseIdentifier)) {
                return reuseIdentifier;
            }
        }
        return null;
    }

    /**
     * 所有cell类型，标识，跟随模块生命周期的
     */
    public Map<String, Integer> mapCellReuseIdentifierViewType; //识别码和viewType的map
    public Map<String, Integer> mapCellReuseIdentifierCellType; //识别码和cellType的map

    // Header/Footer识别相关
    public Map<String, Integer> mapHeaderReuseIdentifierViewType;
    public Map<String, Integer> mapFooterReuseIdentifierViewType;
    public Map<String, Integer> mapHeaderReuseIdentifierCellType;
    public Map<String, Integer> mapFooterReuseIdentifierCellType;
    public Map<String, PicassoModuleSectionItem> sectionItemMap; //按section code索引map

    public PicassoModuleStruct(Map<String, Integer> cellReuseIdentifierViewType, Map<String, Integer> headerReuseIdentifierViewType, Map<String, Integer> footerReuseIdentifierViewType,
                               Map<String, Integer> cellReuseIdentifierCellType, Map<String, Integer> headerReuseIdentifierCellType, Map<String, Integer> footerReuseIdentifierCellType) {
        this.mapCellReuseIdentifierViewType = cellReuseIdentifierViewType;
        this.mapHeaderReuseIdentifierViewType = headerReuseIdentifierViewType;
        this.mapFooterReuseIdentifierViewType = footerReuseIdentifierViewType;
        this.mapCellReuseIdentifierCellType = cellReuseIdentifierCellType;
        this.mapHeaderReuseIdentifierCellType = headerReuseIdentifierCellType;
        this.mapFooterReuseIdentifierCellType = footerReuseIdentifierCellType;
        this.sectionItemMap = new HashMap<>();
        this.typeHoveInfoMap = new HashMap<>();
    }

    /**
     * Filled only by saveHoverInfo.
     */
    public Map<String, HoverInfo> typeHoveInfoMap;


    /**
     * Info missing cellType or cellInfo is ignored and leaves every field unchanged.
     */
    public void saveHoverInfo(HoverInfo info) {
        if (info.cellType == null || info.cellInfo == null) {
            return;
        }
        // Example key: hover type BOTTOM, kind CELL and view type 5 give "BOTTOM_CELL_5". A later
        // save with the same parts replaces the earlier info.
        String key = info.hoverType.name() + "_" + info.cellType.name() + "_" + info.viewType;
        typeHoveInfoMap.put(key, info);
        // The callback name is kept from the last info that had a non-empty one. autoStopHover, by
        // contrast, is overwritten each time and becomes false when the key is absent.
        String value = info.cellInfo.optString("hoverStatusChangedCallBack");
        if (!TextUtils.isEmpty(value)) {
            hoverStatusChangedCallBack = info.cellInfo.optString("hoverStatusChangedCallBack");
        }
        autoStopHover = info.cellInfo.optBoolean("autoStopHover");
    }

    /**
     * 根据viewType从map中获取相应的HoverInfo
     *
     * @param hoverType 表明Hover View的位置，头部还是尾部
     * @param viewType  相对应HoverCell的viewType
     */
    public HoverInfo getHoverTopInfo(PMConstant.HoverType hoverType, int viewType, PMConstant.DefaultCellType cellType) {
        // Builds the same key as saveHoverInfo and returns null when nothing was saved under it.
        String key = hoverType.name() + "_" + cellType.name() + "_" + viewType;
        return typeHoveInfoMap.get(key);
    }
}
