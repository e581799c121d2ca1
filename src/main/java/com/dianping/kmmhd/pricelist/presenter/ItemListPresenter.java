/*
 * Fetches item types and pages of items for a PriceListView and turns the server's DPObjects into
 * CardTypeFilter and CardDetail entities. reload resets the paging state and sends the type
 * request and the first item request together. Whichever reply arrives second finds both lists set
 * and calls showCardsAndItems, so the order of the replies does not matter. Later pages go through
 * loadItems with reload false and reach the view through showCardPage. The shared fields end and
 * nextStart hold the paging cursor from the latest reply, and errorShown keeps a reload from
 * reporting more than one error.
 */
package com.dianping.kmmhd.pricelist.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.dianping.archive.DPObject;
import com.dianping.dataservice.DataRequest;
import com.dianping.dataservice.DataResponse;
import com.dianping.kmmhd.base.network.RequestManager;
import com.dianping.kmmhd.base.network.ResponseCallback;
import com.dianping.kmmhd.pricelist.entity.CardDetail;
import com.dianping.kmmhd.pricelist.entity.CardTypeFilter;
import com.dianping.kmmhd.pricelist.entity.CardTypeItem;
import com.dianping.kmmhd.pricelist.view.PriceListView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ItemListPresenter {

    /**
     * Type filters from the latest reload; null until that reload's type request succeeds.
     */
    List<CardTypeFilter> itemTypes;
    /**
     * First page of items from the latest reload; null until that reply arrives, and only reload
     * requests set it.
     */
    List<CardDetail> items;
    PriceListView view;
    /**
     * Set once a reload has shown an error, so failures of both parallel requests produce a single
     * message.
     */
    private boolean errorShown = false;
    /**
     * Together with nextStart, this is the paging cursor copied from each item reply's isEnd and
     * nextStartIndex; reload resets it to the first page, start 1.
     */
    boolean end = false;
    int nextStart = 1;


    public ItemListPresenter(PriceListView view) {
        this.view = view;
    }

    /**
     * Fetches the type filters alone. An empty or failed reply is ignored, and the view is called
     * only when at least one type comes back.
     */
    public void loadItemTypes(Context context, int type) {
        HashMap<String, String> body = new HashMap<>();
        body.put("querytype", String.valueOf(type));
        RequestManager.getInstance().requestWithParams(context, "rest/saas/hd/itemtype/querylist", body, new ResponseCallback() {
            @Override
            public void onSuccess(DataRequest request, DataResponse response) {
                List<CardTypeFilter> result = parseItemTypes(response);
                if (result != null && result.size() >0){
                    view.showCards(result);
                }
            }

            @Override
            public void onError(int code, String msg) {

            }
        });
    };
    public void reload(Context context, int type) {
        // Clearing items and itemTypes first is what lets each callback tell whether the other
        // request has already finished.
        errorShown= false;
        end = false;
        nextStart  = 1;
        items = null;
        itemTypes = null;
        HashMap<String, String> body = new HashMap<>();
        body.put("querytype", String.valueOf(type));
        RequestManager.getInstance().requestWithParams(context, "rest/saas/hd/itemtype/querylist", body, new ResponseCallback() {
            @Override
            public void onSuccess(DataRequest request, DataResponse response) {
                itemTypes = parseItemTypes(response);
                if (itemTypes != null && itemTypes.size() >0){
                    // If items is still null, the item request has not replied yet, and its
                    // callback will show both lists instead.
                    if (items != null){
                        view.showCardsAndItems(itemTypes, items, nextStart, end);
                    }

                }else {
                    // An empty type list counts as a failure and shows the server's msg text,
                    // unless this reload has already shown an error.
                    if (!errorShown){
                        DPObject obj = (DPObject) response.result();
                        view.showError(obj.getString("msg"));
                        errorShown = true;
                    }
                }
            }

            @Override
            public void onError(int code, String msg) {
                if (!errorShown){
                    view.showError(msg);
                    errorShown = true;
                }
            }
        });

        // load items
        loadItems(context, type, null, 1, true);
    }

    /**
     * Requests one page of items for the given type, optionally filtered by type ids, starting at
     * start. With reload true the page replaces items and is shown only once itemTypes is present.
     * With reload false it goes straight to showCardPage, marked as the first page when start is
     * 1.
     */
    public void loadItems(Context context, int type, int[] typeIds, int start, boolean reload) {

        HashMap<String, String> body = new HashMap<>();
        // Joins the ids with commas, so {3, 7, 9} becomes 3,7,9 and {5} becomes 5. A null or empty
        // array sends no filter.
        if (typeIds != null && (typeIds.length >= 1)) {
            String ids = String.valueOf(typeIds[0]);
            if (typeIds.length >= 2) {
                for (int i=1; i < typeIds.length; i++){
                    ids += "," + typeIds[i ];
                }
            }
            body.put("itemTypeIDList", ids);
        }
        body.put("querytype", String.valueOf(type));
        body.put("start", String.valueOf(start));
        RequestManager.getInstance().requestWithParams(context, "rest/saas/hd/item/querylist", body, new ResponseCallback() {
            @Override
            public void onSuccess(DataRequest request, DataResponse response) {
                DPObject obj = (DPObject) response.result();
                if (obj != null) {
                    // The cursor is updated from every successful reply, reload or not, and the
                    // view receives the same nextStart and end values.
                    end = obj.getBoolean("isEnd");
                    nextStart = obj.getInt("nextStartIndex");
                    if (reload) {
                        items = parseItems(response);
                        // If the type request has not replied yet, its callback shows both lists
                        // when it arrives.
                        if (itemTypes != null && itemTypes.size() > 0) {
                            view.showCardsAndItems(itemTypes, items, nextStart, end);
                        }
                    } else {
                        // start == 1 tells the view whether this page is the first one.
                        view.showCardPage(parseItems(response), nextStart, end, start == 1);
                    }
                } else {
                    // no response object to read a message from
                    String error = "请求失败";
                    // During a reload the failure goes through the once-only error path; a page
                    // load shows it as an empty state instead.
                    if (reload) {
                        if (!errorShown){
                            view.showError(error);
                            errorShown = true;
                        }
                    }else{
                        view.showEmpty(error);
                    }
                }
            }

            @Override
            public void onError(int code, String msg) {

                // Falls back to the fixed failure text when the error has no message.
                if (TextUtils.isEmpty(msg)){
                    msg = "请求失败";
                }
                if (reload) {
                    if (!errorShown){
                        view.showError(msg);
                        errorShown = true;
                    }
                }else{
                    view.showEmpty(msg);
                }
            }
        });
    }

    /**
     * Maps each element of the data array to a filter holding its label and id list. A missing or
     * empty array gives an empty list, not null.
     */
    private List<CardTypeFilter> parseItemTypes(DataResponse response) {
        DPObject obj = (DPObject) response.result();
        DPObject[] jsonArray = obj.getArray("data");
        List<CardTypeFilter> result = new ArrayList<>();
        if (jsonArray != null && jsonArray.length > 0) {
            for (int i = 0; i < jsonArray.length; i++) {
                DPObject itemTypeObj = jsonArray[i];
                CardTypeFilter item = new CardTypeFilter();
                item.setLabel(itemTypeObj.getString("itemTypeName"));
                item.setIds(itemTypeObj.getIntArray("itemTypeIDList"));
                result.add(item);
            }
        }
        return result;
    }

    /**
     * Converts each element of the data array with toItem, keeping the server's order. A missing
     * or empty array gives an empty list.
     */
    private List<CardDetail> parseItems(DataResponse response) {
        DPObject obj = (DPObject) response.result();
        DPObject[] jsonArray = obj.getArray("data");
        List<CardDetail> result = new ArrayList<>();
        if (jsonArray != null && jsonArray.length > 0) {
            for (int i = 0; i < jsonArray.length; i++) {
                DPObject itemObj = jsonArray[i];
                CardDetail item = toItem(itemObj);
                result.add(item);
            }
        }

        return result;

    }

    /**
     * Copies a server item into CardDetail, whose setter names do not match the source keys. For
     * example, vipPrice goes to start time, unitPrice to end time, packageItemCount to status, and
     * itemImageList to type ids. Code that reads CardDetail must follow this mapping.
     */
    public static CardDetail toItem(DPObject obj) {
        CardDetail item = new CardDetail();
        item.setCardId(obj.getLong("itemID"));
        item.setName(obj.getString("itemName"));
        item.setStartTime(obj.getLong("vipPrice"));
        item.setCardTimes(obj.getInt("itemType"));
        item.setTypeText(obj.getString("itemTypeSpecText"));
        item.setEndTime(obj.getLong("unitPrice"));
        item.setPrice(obj.getLong("packagePrice"));
        item.setDiscount(obj.getString("packagePriceName"));
        item.setStatus(obj.getInt("packageItemCount"));
        item.setRank(obj.getInt("itemTypeID"));

        item.setPromoDescription(obj.getString("itemTypeName"));
        item.setCardTypeName(obj.getString("itemDescription"));
        item.setRightCardName(obj.getString("itemSpecificationText"));
        item.setRightCardPrice(obj.getString("serviceTimeText"));
        item.setTypeIds(obj.getStringArray("itemImageList"));

        /**
         * 相关project 
         */
        DPObject[] childrenObj = obj.getArray("packageItemList");
        // Children are attached only when packageItemList has entries; otherwise setCardTypes is
        // never called.
        if (childrenObj != null && childrenObj.length > 0) {
            List<CardTypeItem> cardTypeItems = new ArrayList<>();
            for (int j = 0; j < childrenObj.length; j++) {
                DPObject child = childrenObj[j];
                CardTypeItem ctItem = new CardTypeItem();
                ctItem.setCount(child.getInt("count"));
                ctItem.setType(child.getInt("subItemID"));
                ctItem.setName(child.getString("subItemName"));
                ctItem.setPrice(child.getLong("subItemPrice"));
                cardTypeItems.add(ctItem);
            }
            item.setCardTypes(cardTypeItems);
        }

        return item;
    }

    /**
     * Compares the two filter lists by their Gson JSON form, so lists with equal labels and ids in
     * the same order count as unchanged. The same two filters in swapped order count as changed. A
     * null list on either side always gives false.
     */
    public boolean hasChanged(List<CardTypeFilter> oldFilter, List<CardTypeFilter> newFilter) {
        if (oldFilter != null && newFilter != null) {
            String oldJson = new Gson().toJson(oldFilter);
            String newJson = new Gson().toJson(newFilter);
            if (!TextUtils.isEmpty(oldJson) && !TextUtils.isEmpty(newJson) && !oldJson.equals(newJson)) {
                return true;
            }
        }
        return false;
    }
}
