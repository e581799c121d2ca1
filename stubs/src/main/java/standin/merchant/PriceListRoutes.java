// Stand-in for the merchant backend's price-list paths: item categories, items, cards and their details, paged, from pricelist.json.
package standin.merchant;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Item queries: querytype 2 is goods (itemType 2), any other value projects and packages. Pages
 * start at index 1; an answer gives the next index and whether it was the last page.
 */
class PriceListRoutes {

    static void register(MerchantServer server) {
        server.data().add("priceList", JsonParser.parseReader(new InputStreamReader(
                PriceListRoutes.class.getResourceAsStream("/standin/merchant/pricelist.json"), StandardCharsets.UTF_8)));
        server.route("rest/saas/hd/itemtype/querylist", PriceListRoutes::itemTypes)
                .route("rest/saas/hd/item/querylist", PriceListRoutes::items)
                .route("rest/saas/hd/item/querydetail", PriceListRoutes::itemDetail)
                .route("rest/saas/hd/card/getquerytype", call -> AccountRoutes.ok(list(call).get("cardQueryTypes")))
                .route("rest/saas/hd/card/querylist", PriceListRoutes::cards)
                .route("rest/saas/hd/card/querydetail", PriceListRoutes::cardDetail);
    }

    private static JsonObject list(MerchantServer.Call call) {
        return call.data.getAsJsonObject("priceList");
    }

    private static int intParam(MerchantServer.Call call, String name, int fallback) {
        try {
            return Integer.parseInt(call.param(name));
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    private static boolean inQuery(JsonObject item, int queryType) {
        return (item.get("itemType").getAsInt() == 2) == (queryType == 2);
    }

    /**
     * "全部" with every category of the query type first, then one entry a category.
     */
    static JsonElement itemTypes(MerchantServer.Call call) {
        int queryType = intParam(call, "querytype", 1);
        JsonArray all = new JsonArray();
        JsonArray data = new JsonArray();
        data.add(category("全部", all));
        for (JsonElement e : list(call).getAsJsonArray("itemTypes")) {
            JsonObject type = e.getAsJsonObject();
            if ((type.get("queryType").getAsInt() == 2) == (queryType == 2)) {
                all.add(type.get("itemTypeID"));
                JsonArray ids = new JsonArray();
                ids.add(type.get("itemTypeID"));
                data.add(category(type.get("itemTypeName").getAsString(), ids));
            }
        }
        return AccountRoutes.ok(data);
    }

    private static JsonObject category(String name, JsonArray ids) {
        JsonObject category = new JsonObject();
        category.addProperty("itemTypeName", name);
        category.add("itemTypeIDList", ids);
        return category;
    }

    static JsonElement items(MerchantServer.Call call) {
        int queryType = intParam(call, "querytype", 1);
        String idList = call.param("itemTypeIDList");
        List<String> typeIds = idList == null || idList.isEmpty() ? null : Arrays.asList(idList.split(","));
        List<JsonElement> found = new ArrayList<JsonElement>();
        for (JsonElement e : list(call).getAsJsonArray("items")) {
            JsonObject item = e.getAsJsonObject();
            if (inQuery(item, queryType) && (typeIds == null || typeIds.contains(item.get("itemTypeID").getAsString()))) {
                found.add(expandItem(call, item));
            }
        }
        return page(call, found, intParam(call, "start", 1));
    }

    static JsonElement itemDetail(MerchantServer.Call call) throws MerchantServer.Failure {
        return AccountRoutes.ok(expandItem(call, find(call, "items", "itemID", call.param("itemID"))));
    }

    static JsonElement cards(MerchantServer.Call call) {
        int queryType = intParam(call, "queryType", 0);
        List<JsonElement> found = new ArrayList<JsonElement>();
        for (JsonElement e : list(call).getAsJsonArray("cards")) {
            JsonObject card = e.getAsJsonObject();
            boolean matches = queryType == 0;
            for (JsonElement type : card.getAsJsonArray("cardTypeList")) {
                matches |= type.getAsJsonObject().get("type").getAsInt() == queryType;
            }
            if (matches) {
                found.add(expandCard(call, card));
            }
        }
        return page(call, found, intParam(call, "start", 1));
    }

    static JsonElement cardDetail(MerchantServer.Call call) throws MerchantServer.Failure {
        return AccountRoutes.ok(expandCard(call, find(call, "cards", "cardID", call.param("cardID"))));
    }

    private static JsonElement page(MerchantServer.Call call, List<JsonElement> found, int start) {
        int size = list(call).get("pageSize").getAsInt();
        int from = Math.max(start, 1) - 1;
        JsonArray data = new JsonArray();
        for (int i = from; i < Math.min(found.size(), from + size); i++) {
            data.add(found.get(i));
        }
        JsonObject answer = AccountRoutes.ok(data);
        answer.addProperty("nextStartIndex", from + data.size() + 1);
        answer.addProperty("isEnd", from + size >= found.size());
        return answer;
    }

    private static JsonObject find(MerchantServer.Call call, String table, String key, String id) throws MerchantServer.Failure {
        for (JsonElement e : list(call).getAsJsonArray(table)) {
            if (e.getAsJsonObject().get(key).getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        throw new MerchantServer.Failure(404, "查询失败", "没有找到 " + key + "=" + id);
    }

    /**
     * Adds the category name and, for a package, its items' names and prices and their total count.
     */
    private static JsonObject expandItem(MerchantServer.Call call, JsonObject stored) {
        JsonObject item = stored.deepCopy();
        for (JsonElement e : list(call).getAsJsonArray("itemTypes")) {
            if (e.getAsJsonObject().get("itemTypeID").equals(item.get("itemTypeID"))) {
                item.add("itemTypeName", e.getAsJsonObject().get("itemTypeName"));
            }
        }
        if (item.has("packageItemList")) {
            int count = 0;
            for (JsonElement e : item.getAsJsonArray("packageItemList")) {
                JsonObject sub = e.getAsJsonObject();
                JsonObject source = byId(call, sub.get("subItemID"));
                sub.add("subItemName", source.get("itemName"));
                sub.add("subItemPrice", source.get("unitPrice"));
                count += sub.get("count").getAsInt();
            }
            item.addProperty("packageItemCount", count);
        }
        return item;
    }

    /**
     * Adds each card item's product name and price.
     */
    private static JsonObject expandCard(MerchantServer.Call call, JsonObject stored) {
        JsonObject card = stored.deepCopy();
        if (card.has("cardTimeList")) {
            for (JsonElement e : card.getAsJsonArray("cardTimeList")) {
                JsonObject row = e.getAsJsonObject();
                JsonObject source = byId(call, row.get("itemID"));
                row.add("productName", source.get("itemName"));
                row.add("productPrice", source.get("unitPrice"));
            }
        }
        return card;
    }

    private static JsonObject byId(MerchantServer.Call call, JsonElement itemId) {
        for (JsonElement e : list(call).getAsJsonArray("items")) {
            if (e.getAsJsonObject().get("itemID").equals(itemId)) {
                return e.getAsJsonObject();
            }
        }
        return new JsonObject();
    }
}
