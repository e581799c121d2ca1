// Stand-in for the merchant backend's catalogue paths: items, item types and membership cards.
package standin.merchant;

import static standin.merchant.CashRoutes.contains;
import static standin.merchant.CashRoutes.find;
import static standin.merchant.CashRoutes.intParam;
import static standin.merchant.CashRoutes.json;
import static standin.merchant.CashRoutes.num;
import static standin.merchant.CashRoutes.obj;
import static standin.merchant.CashRoutes.result;
import static standin.merchant.CashRoutes.slice;
import static standin.merchant.CashRoutes.str;
import static standin.merchant.CashRoutes.typed;
import static standin.merchant.CashRoutes.typedAll;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * querytype 1 is services with their packages (itemType 3) and 2 goods; a card's queryType is its
 * main type + 1, and 0 takes all. Lists are paged by start, counted from 1 as the price list asks
 * for its first page, and limit (20 by default).
 */
class CatalogueRoutes {

    static void register(MerchantServer server) {
        server.route("rest/saas/hd/item/goodsshelves", CatalogueRoutes::goodsShelves)
                .route("rest/saas/hd/item/querydetail", call -> result("PadQueryItemDetailVO",
                        itemDTO(CashRoutes.item(call.data, CashRoutes.longParam(call, "itemID")))))
                .route("rest/saas/hd/item/querylist", call -> itemList(call, false))
                .route("rest/saas/hd/item/querylist/v2", call -> itemList(call, true))
                .route("rest/saas/hd/itemtype/querytree", call -> result("PadItemTreeResponseVO", itemTypes(call, "queryType")))
                .route("rest/saas/hd/itemtype/querylist", call -> result("PadQueryItemTypeResponseVO", withAll(itemTypes(call, "querytype"))))
                .route("rest/saas/hd/item/pricecatalogue/search", CatalogueRoutes::search)
                .route("rest/saas/hd/card/getcardandemployee", CatalogueRoutes::cardAndEmployees)
                .route("rest/saas/hd/card/querylistbyitem", CatalogueRoutes::cardsByItem)
                .route("rest/saas/hd/card/querylist", call -> cardList(call, false))
                .route("rest/saas/hd/card/querylist/v2", call -> cardList(call, true))
                .route("rest/saas/hd/card/noconditionlist", call -> cardList(call, false))
                .route("rest/saas/hd/card/querydetail", CatalogueRoutes::cardDetail)
                .route("rest/saas/hd/card/getquerytype", call -> result("PadGetQueryTypeResponseVO",
                        typedAll("PadMembershipCardQueryTypeDTO", call.data.get("cardQueryTypes"))));
    }

    static JsonObject itemDTO(JsonElement item) {
        JsonObject dto = typed("PadItemInfoDTO", item);
        dto.add("packageItemList", typedAll("PadPackageItemInfoDTO", item.getAsJsonObject().get("packageItemList")));
        return dto;
    }

    static JsonObject cardDTO(JsonElement card) {
        JsonObject dto = typed("PadMembershipCardInfoDTO", card);
        if (dto.has("discount")) {
            // the part of the price paid (a card of 8.5折 gives 0.85), as the price list reads it
            dto.addProperty("discount", String.valueOf(CashRoutes.discount(card.getAsJsonObject())));
        }
        dto.add("cardTypeList", typedAll("PadMembershipCardTypeInfoDTO", card.getAsJsonObject().get("cardTypeList")));
        dto.add("cardTimeList", typedAll("PadMembershipCardTimeDTO", card.getAsJsonObject().get("cardTimeList")));
        return dto;
    }

    static JsonArray items(JsonObject data, int queryType, String name, JsonArray typeIds) {
        JsonArray out = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("items")) {
            JsonObject item = e.getAsJsonObject();
            long type = num(item, "itemType") == 3 ? 1 : num(item, "itemType");
            if ((queryType == 0 || type == queryType) && str(item, "itemName").contains(name)
                    && (typeIds == null || contains(typeIds, num(item, "itemTypeID")))) {
                out.add(itemDTO(item));
            }
        }
        return out;
    }

    static JsonArray cards(JsonObject data, int queryType, String name) {
        JsonArray out = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("cards")) {
            JsonObject card = e.getAsJsonObject();
            if ((queryType == 0 || num(card, "mainType") + 1 == queryType) && str(card, "name").contains(name)) {
                out.add(cardDTO(card));
            }
        }
        return out;
    }

    /**
     * itemTypeIDList is a comma-separated list of type ids; none takes every type.
     */
    static JsonElement itemList(MerchantServer.Call call, boolean v2) throws MerchantServer.Failure {
        JsonArray typeIds = call.param("itemTypeIDList") == null ? null : CashRoutes.skuIds(call.param("itemTypeIDList"));
        JsonArray all = items(call.data, intParam(call, "querytype", 0), "", typeIds);
        int start = Math.max(intParam(call, "start", 1), 1);
        JsonArray page = slice(all, start - 1, intParam(call, "limit", 20));
        int next = start + page.size();
        if (v2) {
            return obj("PadQueryItemListV2VO", "List", page, "IsEnd", next > all.size(), "NextStartIndex", next,
                    "StartIndex", start, "RecordCount", all.size(), "EmptyMsg", all.size() == 0 ? "暂无项目" : "",
                    "itemTypeList", itemTypes(call, "querytype"));
        }
        JsonObject answer = result("PadQueryItemListResponseVO", page);
        answer.addProperty("isEnd", next > all.size());
        answer.addProperty("nextStartIndex", next);
        return answer;
    }

    static JsonArray itemTypes(MerchantServer.Call call, String param) throws MerchantServer.Failure {
        int queryType = intParam(call, param, 0);
        JsonArray out = new JsonArray();
        for (JsonElement e : call.data.getAsJsonArray("itemTypes")) {
            if (queryType == 0 || num(e.getAsJsonObject(), "queryType") == queryType) {
                out.add(typed("PadItemTypeInfoDTO", e));
            }
        }
        return out;
    }

    /**
     * The types with a first entry "全部" holding every type's ids, the one the price list selects
     * before any filter.
     */
    static JsonArray withAll(JsonArray types) {
        JsonArray ids = new JsonArray();
        for (JsonElement type : types) {
            ids.addAll(type.getAsJsonObject().getAsJsonArray("itemTypeIDList"));
        }
        JsonArray out = new JsonArray();
        out.add(obj("PadItemTypeInfoDTO", "itemTypeName", "全部", "itemTypeIDList", ids));
        out.addAll(types);
        return out;
    }

    static JsonArray goods(JsonArray items, JsonArray cards) {
        JsonArray goods = new JsonArray();
        for (JsonElement item : items) {
            goods.add(obj("PadGoodsDTO", "goodsType", num(item.getAsJsonObject(), "itemType"), "item", item));
        }
        for (JsonElement card : cards) {
            goods.add(obj("PadGoodsDTO", "goodsType", 3, "card", card));
        }
        return goods;
    }

    /**
     * The items named like name, one category per item type.
     */
    static JsonElement goodsShelves(MerchantServer.Call call) throws MerchantServer.Failure {
        String name = call.param("name") == null ? "" : call.param("name");
        JsonArray categories = new JsonArray();
        for (JsonElement type : itemTypes(call, "querytype")) {
            JsonArray items = items(call.data, 0, name, type.getAsJsonObject().getAsJsonArray("itemTypeIDList"));
            if (items.size() > 0) {
                categories.add(obj("PadGoodsCategoryInfoDTO", "name", str(type.getAsJsonObject(), "itemTypeName"),
                        "goodsList", goods(items, new JsonArray())));
            }
        }
        JsonArray types = new JsonArray();
        types.add(obj("PadGoodsTypeDTO", "name", intParam(call, "querytype", 0) == 2 ? "商品" : "项目", "categoryList", categories));
        return obj("PadGoodsShelvesResponseVO", "goodsTypeList", types);
    }

    static JsonElement search(MerchantServer.Call call) {
        String name = call.param("name") == null ? "" : call.param("name");
        JsonArray types = new JsonArray();
        types.add(obj("PadGoodsTypeNoCategoryDTO", "name", "项目", "goodsList", goods(items(call.data, 1, name, null), new JsonArray())));
        types.add(obj("PadGoodsTypeNoCategoryDTO", "name", "商品", "goodsList", goods(items(call.data, 2, name, null), new JsonArray())));
        types.add(obj("PadGoodsTypeNoCategoryDTO", "name", "卡项", "goodsList", goods(new JsonArray(), cards(call.data, 0, name))));
        return obj("PadPricecatalogueSearchResponseVO", "goodsTypeList", types);
    }

    /**
     * data: {clientId, cardId (the member's card), shopId}: the card, the items it covers and the
     * shop's employees.
     */
    static JsonElement cardAndEmployees(MerchantServer.Call call) throws MerchantServer.Failure {
        JsonObject req = json(call, "data");
        JsonObject card = CashRoutes.clientCard(CashRoutes.client(call.data, num(req, "clientId")), num(req, "cardId"));
        JsonArray covered = new JsonArray();
        for (JsonElement e : call.data.getAsJsonArray("items")) {
            JsonObject item = e.getAsJsonObject();
            if (contains(card.getAsJsonArray("itemIds"), num(item, "itemID"))) {
                JsonArray products = new JsonArray();
                products.add(obj("PadCardTimesItemsVO", "productID", num(item, "itemID"), "productName", str(item, "itemName")));
                covered.add(obj("PadRelaItemVO", "productId", num(item, "itemID"), "productName", str(item, "itemName"),
                        "times", num(card, "remainCardTimes"), "productList", products));
            }
        }
        JsonObject info = obj("PadClientCardInfo", "cardId", num(card, "cardId"), "cardName", str(card, "name"),
                "cardType", num(card, "type"), "totalTimes", num(card, "remainCardTimes"), "totalValue", num(card, "balance"),
                "discount", CashRoutes.discount(card), "discountOfStringType", str(card, "discount"),
                "expirationType", num(card, "expirationType"), "effectiveStartDate", num(card, "effectiveStartDate"),
                "effectiveEndDate", num(card, "effectiveEndDate"));
        return obj("PadGetCardDetailAndEmployee", "cardInfo", info, "PadRelaItemVO", covered,
                "employeeInfo", CashRoutes.employeeInfos(call.data, num(req, "shopId")));
    }

    static JsonElement cardsByItem(MerchantServer.Call call) throws MerchantServer.Failure {
        long itemId = CashRoutes.longParam(call, "itemid");
        JsonArray list = new JsonArray();
        for (JsonElement card : call.data.getAsJsonArray("cards")) {
            if (contains(card.getAsJsonObject().getAsJsonArray("itemIds"), itemId)) {
                list.add(cardDTO(card));
            }
        }
        return obj("CardQueryListByItemVO", "cardlist", list);
    }

    static JsonElement cardList(MerchantServer.Call call, boolean v2) throws MerchantServer.Failure {
        JsonArray all = cards(call.data, intParam(call, "queryType", 0), "");
        int start = Math.max(intParam(call, "start", 1), 1);
        JsonArray page = slice(all, start - 1, intParam(call, "limit", 20));
        int next = start + page.size();
        if (v2) {
            return obj("PadCardListVO", "List", page, "IsEnd", next > all.size(), "NextStartIndex", next, "StartIndex", start,
                    "RecordCount", all.size(), "EmptyMsg", all.size() == 0 ? "暂无卡项" : "",
                    "queryTypeList", typedAll("PadMembershipCardQueryTypeDTO", call.data.get("cardQueryTypes")));
        }
        JsonObject answer = result("PadMembershipCardResponseVO", page);
        answer.addProperty("isEnd", next > all.size());
        answer.addProperty("nextStartIndex", next);
        return answer;
    }

    static JsonElement cardDetail(MerchantServer.Call call) throws MerchantServer.Failure {
        JsonObject card = find(call.data.getAsJsonArray("cards"), "cardID", CashRoutes.longParam(call, "cardID"));
        if (card == null) {
            throw new MerchantServer.Failure(404, "错误", "卡项不存在");
        }
        return result("PadQueryCardDetailVO", cardDTO(card));
    }
}
