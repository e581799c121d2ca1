/*
 * Models one tab button as a pair of view items built from the same JSON info, one for the normal
 * state and one for the selected state. The constructor fills both through setViewItemData, and
 * isSelected picks which one getCurrentViewItem returns. The size setters write to both items so
 * they stay the same size. diffViewItems, viewItemsForJSName and findPicassoViewItemByIdentifier
 * expose the pair to callers that diff or search by item.
 */
package com.dianping.picassomodule.objects;

import com.dianping.picassomodule.items.PicassoModuleViewItem;
import com.dianping.picassomodule.protocols.PicassoModuleViewItemInterface;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PicassoModuleTabButtonData implements Cloneable {

    /**
     * Raw JSON info shared by both view items; setViewItemData reads jsName, data and context from
     * it.
     */
    public JSONObject mViewItemInfo;

    public PicassoModuleViewItem viewItemForNormalStatus;
    public PicassoModuleViewItem viewItemForSelectedStatus;

    public boolean isSelected;

    public PicassoModuleTabButtonData(JSONObject viewItemInfo) {
        mViewItemInfo = viewItemInfo;
        viewItemForNormalStatus = new PicassoModuleViewItem(viewItemInfo);
        viewItemForSelectedStatus = new PicassoModuleViewItem(viewItemInfo);

        // Both items get the same jsName and data and differ only in the injected "selected" flag.
        setViewItemData(viewItemForNormalStatus, false);
        setViewItemData(viewItemForSelectedStatus, true);
    }

    /**
     * Each item gets jsName, data and a context carrying a "selected" flag. The info's "context"
     * object is copied when present, and a new one is created when it is absent.
     */
    public void setViewItemData(PicassoModuleViewItem viewItem, boolean selected) {
        viewItem.getViewItemData().viewInfo = mViewItemInfo;
        viewItem.getViewItemData().jsName = mViewItemInfo.optString("jsName");
        viewItem.getViewItemData().jsonData = mViewItemInfo.optString("data");
        JSONObject jsonObject = mViewItemInfo.optJSONObject("context");
        if (jsonObject == null) {
            jsonObject = new JSONObject();
        }
        // If the copy or the put throws, the exception is dropped and the item receives whatever
        // object jsonObject holds at that point.
        try {
            // Round-tripping through toString gives each item its own context object, so putting
            // "selected" leaves the info's context and the other item's context unchanged.
            jsonObject = new JSONObject(jsonObject.toString());
            jsonObject.put("selected", selected);
        } catch (Exception e) {
        }

        viewItem.getViewItemData().jsContextInject = jsonObject;
    }

    /**
     * Only flips the flag; the next getCurrentViewItem call returns the matching item.
     */
    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public PicassoModuleViewItem getCurrentViewItem() {
        return isSelected ? viewItemForSelectedStatus : viewItemForNormalStatus;
    }

    public void setRecommendViewWidth(int width) {
        viewItemForNormalStatus.getViewItemData().width = width;
        viewItemForSelectedStatus.getViewItemData().width = width;
    }

    public void setRecommendViewHeight(int height) {
        viewItemForNormalStatus.getViewItemData().height = height;
        viewItemForSelectedStatus.getViewItemData().height = height;
    }

    /**
     * Always returns both items, normal first, whatever the selection state.
     */
    public List<PicassoModuleViewItemInterface> diffViewItems() {
        List<PicassoModuleViewItemInterface> viewItems = new ArrayList<PicassoModuleViewItemInterface>();

        viewItems.add(viewItemForNormalStatus);
        viewItems.add(viewItemForSelectedStatus);

        return viewItems;
    }

    public List<PicassoModuleViewItemInterface> viewItemsForJSName(String jsName) {
        List<PicassoModuleViewItemInterface> viewItems = new ArrayList<PicassoModuleViewItemInterface>();

        // Both items take jsName from the same info, so the result holds either both items or
        // neither.
        if (viewItemForNormalStatus.getViewItemData().jsName.equals(jsName)) {
            viewItems.add(viewItemForNormalStatus);
        }

        if (viewItemForSelectedStatus.getViewItemData().jsName.equals(jsName)) {
            viewItems.add(viewItemForSelectedStatus);
        }

        return viewItems;
    }

    public PicassoModuleViewItemInterface findPicassoViewItemByIdentifier(String identifier) {
        // The normal item is checked first, so when both report the same identifier the normal
        // item wins. The method returns null when neither matches.
        if (viewItemForNormalStatus != null && identifier.equals(viewItemForNormalStatus.mViewItemInfo.optString("identifier"))) {
            return viewItemForNormalStatus;
        } else if (viewItemForSelectedStatus != null && identifier.equals(viewItemForSelectedStatus.mViewItemInfo.optString("identifier"))) {
            return viewItemForSelectedStatus;
        }

        return null;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // super.clone copies fields shallowly, so the two view items are then cloned separately
        // while mViewItemInfo stays shared with the original.
        PicassoModuleTabButtonData cloneData = (PicassoModuleTabButtonData)super.clone();
        if (cloneData.viewItemForNormalStatus != null) {
            cloneData.viewItemForNormalStatus = (PicassoModuleViewItem)viewItemForNormalStatus.clone();
        }

        if (cloneData.viewItemForSelectedStatus != null) {
            cloneData.viewItemForSelectedStatus = (PicassoModuleViewItem)viewItemForSelectedStatus.clone();
        }

        return cloneData;
    }
}
