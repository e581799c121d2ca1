// Stand-in for the merchant backend's cashier paths: members, orders and bills, signatures, card orders, payments, employees.
package standin.merchant;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

/**
 * Money is in cents. Orders keep their products, promotions and payments; a card order (bizType 4)
 * keeps its money on the order it links to, which is also the one that is signed.
 */
class CashRoutes {

    private static final String[] PAY_TYPES = {"", "现金", "微信", "支付宝", "储值卡", "次卡"};

    static void register(MerchantServer server) {
        server.addSeed("cash-seed.json");
        server.route("rest/saas/hd/client/searchbatch", CashRoutes::searchMembers)
                .route("rest/saas/hd/client/get", call -> clientDTO(call.data, client(call.data, intParam(call, "clientid", 0))))
                .route("rest/saas/hd/client/page", CashRoutes::clientPage)
                .route("rest/saas/hd/client/add", call -> obj("ClientAddResponseVO", "clientId", addClient(call.data, json(call, "data"))))
                .route("rest/saas/hd/client/update", CashRoutes::updateClient)
                .route("rest/saas/hd/clientcard/getrechargelog", CashRoutes::rechargeLog)
                .route("rest/saas/hd/clientcard/getusinglog", CashRoutes::usingLog)
                .route("rest/saas/hd/order/prequery", CashRoutes::prequery)
                .route("rest/saas/hd/order/create", CashRoutes::createOrder)
                .route("rest/saas/hd/order/usecard", CashRoutes::useCard)
                .route("rest/saas/hd/order/query", CashRoutes::queryOrder)
                .route("rest/saas/hd/order/queryorders", CashRoutes::queryOrders)
                .route("rest/saas/hd/order/querybill", call -> bill(call.data, order(call.data, longParam(call, "orderid"), 0)))
                .route("rest/saas/hd/order/confirmsign/gettoken", CashRoutes::signToken)
                .route("rest/saas/hd/order/confirmsign", CashRoutes::confirmSign)
                .route("rest/saas/hd/unifiedpay/pay", CashRoutes::pay)
                .route("rest/saas/hd/unifiedpay/pay/check", CashRoutes::payCheck)
                .route("rest/saas/hd/unifiedpay/pay/successinfo", CashRoutes::successInfo)
                .route("rest/saas/hd/cardorder/addbyclient", call -> addCardOrder(call.data, json(call, "data")))
                .route("rest/saas/hd/cardorder/add", CashRoutes::addClientAndCardOrder)
                .route("rest/saas/hd/cardorder/addvalue", CashRoutes::addValue)
                .route("rest/saas/hd/cardorder/get", call -> cardBill(call.data, order(call.data, json(call, "data").get("orderid").getAsLong(), 4)))
                .route("rest/saas/hd/cardorder/getcardorder", CashRoutes::cardOrderDetail)
                .route("rest/saas/hd/employee/list", CashRoutes::employees)
                .route("rest/saas/hd/permission/getsubpermission", CashRoutes::subPermissions)
                .route("rest/saas/hd/test", call -> result("BaseResponseVO", null));
    }

    // ---- JSON and parameter helpers, shared with the other routes of this server

    /**
     * An object of the class cls (none when null) with the given members.
     */
    static JsonObject obj(String cls, Object... keyValues) {
        JsonObject o = new JsonObject();
        if (cls != null) {
            o.addProperty("_class", cls);
        }
        for (int i = 0; i < keyValues.length; i += 2) {
            Object v = keyValues[i + 1];
            String k = (String) keyValues[i];
            if (v instanceof JsonElement) {
                o.add(k, (JsonElement) v);
            } else if (v instanceof Number) {
                o.addProperty(k, (Number) v);
            } else if (v instanceof Boolean) {
                o.addProperty(k, (Boolean) v);
            } else if (v != null) {
                o.addProperty(k, v.toString());
            }
        }
        return o;
    }

    static JsonObject typed(String cls, JsonElement src) {
        JsonObject o = src.getAsJsonObject().deepCopy();
        o.addProperty("_class", cls);
        return o;
    }

    static JsonArray typedAll(String cls, JsonElement src) {
        JsonArray out = new JsonArray();
        if (src != null && src.isJsonArray()) {
            for (JsonElement e : src.getAsJsonArray()) {
                out.add(typed(cls, e));
            }
        }
        return out;
    }

    /**
     * The {code, msg, data} answer the account and catalogue models read.
     */
    static JsonObject result(String cls, JsonElement data) {
        JsonObject answer = AccountRoutes.ok(data);
        answer.addProperty("_class", cls);
        return answer;
    }

    static int intParam(MerchantServer.Call call, String name, int def) throws MerchantServer.Failure {
        String v = call.param(name);
        if (v == null || v.isEmpty()) {
            return def;
        }
        try {
            return Integer.parseInt(v);
        } catch (NumberFormatException e) {
            throw new MerchantServer.Failure(400, "参数错误", name + " is not a number: " + v);
        }
    }

    static long longParam(MerchantServer.Call call, String name) throws MerchantServer.Failure {
        String v = call.param(name);
        try {
            return Long.parseLong(v);
        } catch (NumberFormatException e) {
            throw new MerchantServer.Failure(400, "参数错误", name + " is not a number: " + v);
        }
    }

    static JsonObject json(MerchantServer.Call call, String name) throws MerchantServer.Failure {
        try {
            return JsonParser.parseString(call.param(name)).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new MerchantServer.Failure(400, "参数错误", name + " is not a JSON object");
        }
    }

    static long num(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? 0 : e.getAsLong();
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static JsonObject find(JsonArray list, String key, long id) {
        for (JsonElement e : list) {
            if (num(e.getAsJsonObject(), key) == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    static boolean contains(JsonArray ids, long id) {
        if (ids != null) {
            for (JsonElement e : ids) {
                if (e.getAsLong() == id) {
                    return true;
                }
            }
        }
        return false;
    }

    static long nextId(JsonArray list, String key) {
        long max = 0;
        for (JsonElement e : list) {
            max = Math.max(max, num(e.getAsJsonObject(), key));
        }
        return max + 1;
    }

    /**
     * The items from start on, at most limit of them.
     */
    static JsonArray slice(JsonArray all, int start, int limit) {
        JsonArray out = new JsonArray();
        for (int i = Math.max(start, 0); i < all.size() && out.size() < limit; i++) {
            out.add(all.get(i));
        }
        return out;
    }

    static String shopName(JsonObject data, long shopId) {
        for (JsonElement u : data.getAsJsonArray("users")) {
            JsonObject shop = find(u.getAsJsonObject().getAsJsonArray("shops"), "shopID", shopId);
            if (shop != null) {
                return str(shop, "shopName");
            }
        }
        return "";
    }

    // ---- members

    static JsonObject client(JsonObject data, long clientId) throws MerchantServer.Failure {
        JsonObject c = find(data.getAsJsonArray("clients"), "clientId", clientId);
        if (c == null) {
            throw new MerchantServer.Failure(404, "错误", "客户不存在");
        }
        return c;
    }

    static JsonObject clientCard(JsonObject client, long cardId) throws MerchantServer.Failure {
        JsonObject card = find(client.getAsJsonArray("clientCardList"), "cardId", cardId);
        if (card == null) {
            throw new MerchantServer.Failure(404, "错误", "会员卡不存在");
        }
        return card;
    }

    static JsonObject clientDTO(JsonObject data, JsonObject client) {
        JsonObject dto = typed("PadClientDTO", client);
        long balance = 0;
        for (JsonElement card : client.getAsJsonArray("clientCardList")) {
            balance += num(card.getAsJsonObject(), "balance");
        }
        dto.addProperty("totalBalance", balance);
        dto.add("clientCardList", typedAll("ClientCardDisplayDTO", client.get("clientCardList")));
        dto.add("coupons", typedAll("SaasPadCouponReceiveDTO", client.get("coupons")));
        dto.add("allCoupons", typedAll("SaasPadCouponReceiveDTO", client.get("coupons")));
        return dto;
    }

    static boolean matches(JsonObject client, String key) {
        return str(client, "clientName").contains(key) || str(client, "mobilePhone").contains(key);
    }

    static JsonElement searchMembers(MerchantServer.Call call) {
        String key = call.param("searchkey") == null ? "" : call.param("searchkey").trim();
        JsonArray items = new JsonArray();
        for (JsonElement e : call.data.getAsJsonArray("clients")) {
            JsonObject c = e.getAsJsonObject();
            if (!key.isEmpty() && matches(c, key)) {
                items.add(obj("PaySearchMemberItem", "userID", num(c, "clientId"), "userName", str(c, "clientName"),
                        "userPhoneNumber", str(c, "mobilePhone")));
            }
        }
        return obj("PaySearchMemberItems", "items", items);
    }

    static JsonElement clientPage(MerchantServer.Call call) throws MerchantServer.Failure {
        int pageNo = intParam(call, "pageno", 1);
        int pageSize = intParam(call, "pagesize", 20);
        String key = call.param("nameorphone") == null ? "" : call.param("nameorphone");
        int consumeTimes = intParam(call, "consumetimes", 0);
        JsonArray all = new JsonArray();
        for (JsonElement e : call.data.getAsJsonArray("clients")) {
            JsonObject c = e.getAsJsonObject();
            if (matches(c, key) && num(c, "totalTimes") >= consumeTimes) {
                all.add(clientDTO(call.data, c));
            }
        }
        return paged("ClientPageResponseVO", all, (pageNo - 1) * pageSize, pageSize);
    }

    static JsonObject paged(String cls, JsonArray all, int start, int limit) {
        JsonArray page = slice(all, start, limit);
        int next = start + page.size();
        return obj(cls, "data", page, "total", all.size(), "isEnd", next >= all.size(), "nextStartIndex", next);
    }

    static long addClient(JsonObject data, JsonObject fields) throws MerchantServer.Failure {
        String phone = str(fields, "mobilePhone");
        if (phone.isEmpty()) {
            throw new MerchantServer.Failure(400, "错误", "请填写手机号");
        }
        JsonArray clients = data.getAsJsonArray("clients");
        for (JsonElement e : clients) {
            if (phone.equals(str(e.getAsJsonObject(), "mobilePhone"))) {
                throw new MerchantServer.Failure(400, "错误", "手机号已存在");
            }
        }
        JsonObject c = fields.deepCopy();
        long id = nextId(clients, "clientId");
        c.addProperty("clientId", id);
        c.addProperty("addTime", System.currentTimeMillis());
        c.add("clientCardList", new JsonArray());
        c.add("coupons", new JsonArray());
        clients.add(c);
        return id;
    }

    static JsonElement updateClient(MerchantServer.Call call) throws MerchantServer.Failure {
        JsonObject fields = json(call, "data");
        JsonObject c = client(call.data, num(fields, "clientId"));
        for (Map.Entry<String, JsonElement> e : fields.entrySet()) {
            if (!e.getKey().equals("clientCardList") && !e.getKey().equals("coupons")) {
                c.add(e.getKey(), e.getValue());
            }
        }
        return obj("ClientUpdateResponseVO", "clientId", num(c, "clientId"));
    }

    /**
     * Card orders of the member, within begindate..enddate when given.
     */
    static JsonElement rechargeLog(MerchantServer.Call call) throws MerchantServer.Failure {
        long clientId = intParam(call, "clientid", 0);
        int cardId = intParam(call, "cardid", 0);
        JsonArray all = new JsonArray();
        for (JsonElement e : call.data.getAsJsonArray("orders")) {
            JsonObject o = e.getAsJsonObject();
            if (num(o, "bizType") == 4 && num(o, "clientId") == clientId && (cardId == 0 || num(o, "clientCardId") == cardId)
                    && inDates(call, num(o, "addTime"))) {
                JsonObject c = client(call.data, clientId);
                JsonObject card = find(call.data.getAsJsonArray("cards"), "cardID", num(o, "cardID"));
                all.add(obj("ClientRechargeLogResponse", "orderId", num(o, "orderID"), "orderCode", displayId(o),
                        "orderType", num(o, "orderType"), "orderStatus", status(call.data, o), "cardName", str(card, "name"),
                        "mainType", num(card, "mainType"), "actualPayAmount", paid(call.data, o), "storedValue", num(o, "storedValue"),
                        "freeAmount", num(o, "freeAmount"), "addTime", num(o, "addTime"), "clientName", str(c, "clientName"),
                        "mobilephone", str(c, "mobilePhone"), "sex", num(c, "sex"), "shopNames", names(call.data, o)));
            }
        }
        int pageSize = intParam(call, "pagesize", 20);
        return paged("ClientRechargeLogResponseVO", all, (intParam(call, "pageno", 1) - 1) * pageSize, pageSize);
    }

    static boolean inDates(MerchantServer.Call call, long time) throws MerchantServer.Failure {
        String begin = call.param("begindate");
        String end = call.param("enddate");
        return (begin == null || time >= longParam(call, "begindate")) && (end == null || time <= longParam(call, "enddate"));
    }

    static JsonArray names(JsonObject data, JsonObject order) {
        JsonArray a = new JsonArray();
        a.add(shopName(data, num(order, "shopID")));
        return a;
    }

    /**
     * Orders of the member paid in part with one of the member's cards.
     */
    static JsonElement usingLog(MerchantServer.Call call) throws MerchantServer.Failure {
        long clientId = intParam(call, "clientid", 0);
        JsonArray all = new JsonArray();
        for (JsonElement e : call.data.getAsJsonArray("orders")) {
            JsonObject o = e.getAsJsonObject();
            if (num(o, "bizType") != 0 || num(o, "clientId") != clientId || !inDates(call, num(o, "addTime"))) {
                continue;
            }
            JsonArray cardLogs = new JsonArray();
            for (JsonElement p : o.getAsJsonArray("payedlist")) {
                JsonObject pay = p.getAsJsonObject();
                if (pay.has("cardId")) {
                    JsonObject card = clientCard(client(call.data, clientId), num(pay, "cardId"));
                    cardLogs.add(obj("ClientCardUsingLog", "clientMembershipCardId", num(pay, "cardId"),
                            "cardName", str(card, "name"), "consumeAmount", num(pay, "amount")));
                }
            }
            if (cardLogs.size() == 0) {
                continue;
            }
            JsonArray services = new JsonArray();
            for (JsonElement p : o.getAsJsonArray("products")) {
                JsonObject item = p.getAsJsonObject();
                services.add(obj("ClientUsingServiceItem", "skuID", num(item, "skuID"), "skuName", str(item, "skuName"),
                        "quantity", num(item, "quantity"), "totalAmount", num(item, "quantity") * num(item, "unitValue"),
                        "addTime", num(o, "addTime")));
            }
            all.add(obj("ClientUsingLogResponse", "orderId", num(o, "orderID"), "orderDisplayID", displayId(o),
                    "orderStatus", status(call.data, o), "addTime", num(o, "addTime"), "actualPayAmount", paid(call.data, o),
                    "shopNames", names(call.data, o), "serviceItems", services, "clientCardUsingLogs", cardLogs));
        }
        int pageSize = intParam(call, "pagesize", 20);
        return paged("ClientUsingLogResponseVO", all, (intParam(call, "pageno", 1) - 1) * pageSize, pageSize);
    }

    // ---- orders

    static JsonObject order(JsonObject data, long orderId, int bizType) throws MerchantServer.Failure {
        JsonObject o = find(data.getAsJsonArray("orders"), "orderID", orderId);
        if (o == null || num(o, "bizType") != bizType) {
            throw new MerchantServer.Failure(404, "错误", "订单不存在");
        }
        return o;
    }

    /**
     * The order that holds the money and the signature: a card order's linked order, else itself.
     */
    static JsonObject moneyOrder(JsonObject data, JsonObject order) throws MerchantServer.Failure {
        return num(order, "bizType") == 4 ? order(data, num(order, "linkOrderId"), 0) : order;
    }

    static String displayId(JsonObject order) {
        return (num(order, "bizType") == 4 ? "C" : "SO") + num(order, "orderID");
    }

    static long total(JsonObject order) {
        long sum = 0;
        for (JsonElement p : order.getAsJsonArray("products")) {
            sum += num(p.getAsJsonObject(), "quantity") * num(p.getAsJsonObject(), "unitValue");
        }
        return sum;
    }

    static long due(JsonObject data, JsonObject order) throws MerchantServer.Failure {
        JsonObject o = moneyOrder(data, order);
        long sum = total(o);
        for (JsonElement p : o.getAsJsonArray("promos")) {
            sum -= num(p.getAsJsonObject(), "amount");
        }
        return sum;
    }

    static long paid(JsonObject data, JsonObject order) throws MerchantServer.Failure {
        long sum = 0;
        for (JsonElement p : moneyOrder(data, order).getAsJsonArray("payedlist")) {
            sum += num(p.getAsJsonObject(), "amount");
        }
        return sum;
    }

    /**
     * 1 waiting for payment, 2 paid.
     */
    static int status(JsonObject data, JsonObject order) throws MerchantServer.Failure {
        return paid(data, order) >= due(data, order) ? 2 : 1;
    }

    static String statusDesc(int status) {
        return status == 2 ? "已支付" : "待支付";
    }

    static JsonObject amount(String desc, long amount) {
        return obj("SaasPadOrderBillAmountVO", "amountDesc", desc, "amount", amount);
    }

    static JsonObject bill(JsonObject data, JsonObject order) throws MerchantServer.Failure {
        JsonObject client = find(data.getAsJsonArray("clients"), "clientId", num(order, "clientId"));
        JsonArray summaries = new JsonArray();
        summaries.add(obj("SaasPadOrderBillKeyValueVO", "field", "time", "value", "下单时间：" + str(order, "createOrderTime")));
        if (client != null) {
            summaries.add(obj("SaasPadOrderBillKeyValueVO", "field", "client",
                    "value", "顾客：" + str(client, "clientName") + " " + str(client, "mobilePhone")));
        }
        JsonArray products = new JsonArray();
        for (JsonElement p : order.getAsJsonArray("products")) {
            JsonObject item = p.getAsJsonObject();
            products.add(obj("SaasPadOrderBillItemVO", "skuName", str(item, "skuName"), "quantity", num(item, "quantity"),
                    "totalAmount", num(item, "quantity") * num(item, "unitValue"), "skuDescriptions", item.get("skuDescriptions")));
        }
        JsonArray sums = new JsonArray();
        sums.add(amount("订单金额", total(order)));
        for (JsonElement p : order.getAsJsonArray("promos")) {
            sums.add(amount(str(p.getAsJsonObject(), "promoDisplayDesc"), -num(p.getAsJsonObject(), "amount")));
        }
        int status = status(data, order);
        return obj("SaasPadOrderBillVO", "orderDisplayID", displayId(order), "orderType", num(order, "orderType"),
                "status", status, "statusDesc", statusDesc(status), "shopName", shopName(data, num(order, "shopID")),
                "payAmount", paid(data, order), "remark", str(order, "remark"),
                "signatureimageurl", str(order, "signatureimageurl"), "orderSummaries", summaries, "products", products,
                "sumAmounts", sums, "payedlist", typedAll("SaasPadPayDetailVO", order.get("payedlist")));
    }

    /**
     * A token the signature storage accepts (SignatureStorage).
     */
    static JsonElement signToken(MerchantServer.Call call) {
        String token = "sign-" + System.nanoTime();
        if (!call.data.has("signTokens")) {
            call.data.add("signTokens", new JsonArray());
        }
        call.data.getAsJsonArray("signTokens").add(token);
        return obj("SaadPadOrderSigntureVenusTokenVO", "token", token, "bucket", SignatureStorage.BUCKET,
                "clientID", "kmmhd", "expiretime", System.currentTimeMillis() + 600000L);
    }

    static JsonElement confirmSign(MerchantServer.Call call) throws MerchantServer.Failure {
        JsonObject order = order(call.data, longParam(call, "orderid"), 0);
        String url = call.param("signatureimageurl");
        if (url == null || url.isEmpty()) {
            throw new MerchantServer.Failure(400, "错误", "签名图片为空");
        }
        order.addProperty("signatureimageurl", url);
        return obj("SaasPadOrderConfirmSignResultVO", "result", 1);
    }

    static JsonArray skuIds(String list) {
        JsonArray ids = new JsonArray();
        if (list != null) {
            for (String id : list.split(",")) {
                if (!id.trim().isEmpty()) {
                    ids.add(Long.parseLong(id.trim()));
                }
            }
        }
        return ids;
    }

    static JsonObject item(JsonObject data, long skuId) throws MerchantServer.Failure {
        JsonObject item = find(data.getAsJsonArray("items"), "itemID", skuId);
        if (item == null) {
            throw new MerchantServer.Failure(400, "错误", "项目不存在: " + skuId);
        }
        return item;
    }

    /**
     * Each item with the member's price and the member's cards and coupons that can pay for it.
     */
    static JsonElement prequery(MerchantServer.Call call) throws MerchantServer.Failure {
        int clientId = intParam(call, "membershipNO", 0);
        JsonObject client = clientId == 0 ? null : client(call.data, clientId);
        JsonArray services = new JsonArray();
        JsonArray goods = new JsonArray();
        for (int kind = 0; kind < 2; kind++) {
            for (JsonElement id : skuIds(call.param(kind == 0 ? "servicesSkuIDs" : "goodsSkuIDs"))) {
                JsonObject item = item(call.data, id.getAsLong());
                long price = client != null && num(client, "isMember") == 1 ? num(item, "vipPrice") : num(item, "unitPrice");
                JsonArray timesCards = new JsonArray();
                JsonArray discountCards = new JsonArray();
                JsonArray coupons = new JsonArray();
                if (client != null) {
                    for (JsonElement e : client.getAsJsonArray("clientCardList")) {
                        JsonObject card = e.getAsJsonObject();
                        JsonObject vo = obj("SaasPadOrderPrequeryClientCardVO", "cardID", num(card, "cardId"), "clientID", clientId,
                                "cardName", str(card, "name"), "mainType", num(card, "type"), "times", num(card, "remainCardTimes"),
                                "discount", discount(card), "productName", str(item, "itemName"));
                        if (num(card, "type") == 0 && contains(card.getAsJsonArray("itemIds"), num(item, "itemID"))) {
                            timesCards.add(vo);
                        } else if (discount(card) > 0) {
                            discountCards.add(vo);
                        }
                    }
                    for (JsonElement c : client.getAsJsonArray("coupons")) {
                        if (num(c.getAsJsonObject(), "reachAmount") <= price) {
                            coupons.add(typed("SaasPadOrderPrequeryCouponVO", c));
                        }
                    }
                }
                (kind == 0 ? services : goods).add(obj("SaasPadOrderPrequeryItemVO", "skuID", num(item, "itemID"),
                        "skuName", str(item, "itemName"), "unitValue", price, "timesCards", timesCards,
                        "discountCards", discountCards, "discountCoupons", coupons));
            }
        }
        JsonArray employees = employeeInfos(call.data, intParam(call, "shopID", 0));
        return obj("SaasPadOrderPrequeryResultVO", "services", services, "goods", goods, "employees", employees,
                "availableCoupons", client == null ? new JsonArray() : typedAll("SaasPadOrderPrequeryCouponVO", client.get("coupons")));
    }

    /**
     * The employees of the shop, as an order names them.
     */
    static JsonArray employeeInfos(JsonObject data, long shopId) {
        JsonArray employees = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("employees")) {
            JsonObject emp = e.getAsJsonObject();
            if (contains(emp.getAsJsonArray("shopIds"), shopId)) {
                employees.add(obj("SaasPadOrderEmployeeInfoVO", "employeeID", num(emp, "employeeId"),
                        "employeeName", str(emp, "employeeName"), "employeeCode", str(emp, "employeeCode")));
            }
        }
        return employees;
    }

    /**
     * A card's discount as a fraction: "8.5" (折) is 0.85; none is 0.
     */
    static double discount(JsonObject card) {
        String d = str(card, "discount");
        return d.isEmpty() ? 0 : Double.parseDouble(d) / 10;
    }

    /**
     * createorder: {shopID, membershipNO, services: [{skuID, quantity}], goods: [...], remark}. A
     * member pays the member price, shown as a promotion.
     */
    static JsonElement createOrder(MerchantServer.Call call) throws MerchantServer.Failure {
        JsonObject req = json(call, "createorder");
        long clientId = num(req, "membershipNO");
        JsonObject client = clientId == 0 ? null : client(call.data, clientId);
        JsonArray products = new JsonArray();
        long vipSaving = 0;
        for (String kind : new String[]{"services", "goods"}) {
            if (req.has(kind)) {
                for (JsonElement e : req.getAsJsonArray(kind)) {
                    JsonObject item = item(call.data, num(e.getAsJsonObject(), "skuID"));
                    long quantity = Math.max(1, num(e.getAsJsonObject(), "quantity"));
                    products.add(obj(null, "skuID", num(item, "itemID"), "skuName", str(item, "itemName"),
                            "skuType", num(item, "itemType"), "quantity", quantity, "unitValue", num(item, "unitPrice")));
                    if (client != null && num(client, "isMember") == 1) {
                        vipSaving += quantity * (num(item, "unitPrice") - num(item, "vipPrice"));
                    }
                }
            }
        }
        if (products.size() == 0) {
            throw new MerchantServer.Failure(400, "错误", "请选择项目或商品");
        }
        JsonArray promos = new JsonArray();
        if (vipSaving > 0) {
            promos.add(obj(null, "discountID", "vip", "promoType", 1, "promoDisplayDesc", "会员价优惠", "amount", vipSaving));
        }
        JsonObject order = newOrder(call.data, 0, num(req, "shopID"), clientId, products, promos);
        order.addProperty("remark", str(req, "remark"));
        return obj("SaasPadOrderCreateResultVO", "orderID", num(order, "orderID"), "zeroPay", due(call.data, order) == 0);
    }

    static JsonObject newOrder(JsonObject data, int bizType, long shopId, long clientId, JsonArray products, JsonArray promos) {
        JsonArray orders = data.getAsJsonArray("orders");
        long now = System.currentTimeMillis();
        JsonObject order = obj(null, "orderID", nextId(orders, "orderID"), "bizType", bizType, "shopID", shopId,
                "clientId", clientId, "addTime", now, "createOrderTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(now)),
                "products", products, "promos", promos, "payedlist", new JsonArray(), "remark", "", "signatureimageurl", "");
        orders.add(order);
        return order;
    }

    /**
     * createorder: {orderID, cardID}: the member's card pays what it can of the rest due: a times
     * card the items it covers, a stored-value card from its balance, a discount card as a
     * promotion.
     */
    static JsonElement useCard(MerchantServer.Call call) throws MerchantServer.Failure {
        JsonObject req = json(call, "createorder");
        JsonObject order = order(call.data, num(req, "orderID"), 0);
        JsonObject card = clientCard(client(call.data, num(order, "clientId")), num(req, "cardID"));
        long rest = due(call.data, order) - paid(call.data, order);
        long type = num(card, "type");
        if (type == 0) {
            long covered = 0;
            for (JsonElement p : order.getAsJsonArray("products")) {
                JsonObject item = p.getAsJsonObject();
                if (contains(card.getAsJsonArray("itemIds"), num(item, "skuID"))) {
                    long times = Math.min(num(item, "quantity"), num(card, "remainCardTimes"));
                    card.addProperty("remainCardTimes", num(card, "remainCardTimes") - times);
                    covered += times * num(item, "unitValue");
                }
            }
            addPayment(order, 5, Math.min(covered, rest), num(card, "cardId"));
        } else if (type == 1) {
            long amount = Math.min(rest, num(card, "balance"));
            card.addProperty("balance", num(card, "balance") - amount);
            addPayment(order, 4, amount, num(card, "cardId"));
        } else if (discount(card) > 0) {
            order.getAsJsonArray("promos").add(obj(null, "discountID", "card" + num(card, "cardId"), "promoType", 2,
                    "promoDisplayDesc", str(card, "name"), "amount", Math.round(rest * (1 - discount(card)))));
        } else {
            throw new MerchantServer.Failure(400, "错误", "该卡不能用于此订单");
        }
        return obj("SaasPadOrderCreateResultVO", "orderID", num(order, "orderID"),
                "zeroPay", due(call.data, order) - paid(call.data, order) <= 0);
    }

    static void addPayment(JsonObject order, int type, long amount, long cardId) {
        if (amount <= 0) {
            return;
        }
        JsonObject pay = obj(null, "amountType", type, "amountTypeDesc", PAY_TYPES[type], "amount", amount);
        if (cardId != 0) {
            pay.addProperty("cardId", cardId);
        }
        order.getAsJsonArray("payedlist").add(pay);
    }

    static JsonElement queryOrder(MerchantServer.Call call) throws MerchantServer.Failure {
        JsonObject order = order(call.data, longParam(call, "orderid"), 0);
        if (call.param("shopid") != null && num(order, "shopID") != intParam(call, "shopid", 0)) {
            throw new MerchantServer.Failure(404, "错误", "订单不存在");
        }
        JsonObject client = find(call.data.getAsJsonArray("clients"), "clientId", num(order, "clientId"));
        JsonArray products = new JsonArray();
        int line = 1;
        for (JsonElement p : order.getAsJsonArray("products")) {
            JsonObject item = typed("SaasPadOrderItemVO", p);
            item.addProperty("orderSkuID", num(order, "orderID") * 100 + line++);
            item.addProperty("totalAmount", num(item, "quantity") * num(item, "unitValue"));
            item.remove("skuDescriptions");
            products.add(item);
        }
        return obj("SaasPadOrderVO", "orderID", num(order, "orderID"), "orderDisplayID", displayId(order),
                "shopID", num(order, "shopID"), "bizType", num(order, "bizType"), "status", status(call.data, order),
                "totalAmount", total(order), "membershipNO", num(order, "clientId"),
                "customerName", client == null ? "" : str(client, "clientName"),
                "mobileNO", client == null ? "" : str(client, "mobilePhone"), "createOrderTime", str(order, "createOrderTime"),
                "products", products, "promos", typedAll("SaasPadOrderPromoVO", order.get("promos")),
                "payedlist", typedAll("SaasPadPayDetailVO", order.get("payedlist")));
    }

    /**
     * Ten orders a page from startindex; keyword matches the order number or the member; a
     * status of 0 or none takes every order.
     */
    static JsonElement queryOrders(MerchantServer.Call call) throws MerchantServer.Failure {
        String keyword = call.param("keyword") == null ? "" : call.param("keyword");
        int status = intParam(call, "status", 0);
        JsonArray all = new JsonArray();
        for (JsonElement e : call.data.getAsJsonArray("orders")) {
            JsonObject o = e.getAsJsonObject();
            JsonObject client = find(call.data.getAsJsonArray("clients"), "clientId", num(o, "clientId"));
            boolean hit = displayId(o).contains(keyword) || (client != null && matches(client, keyword));
            int s = num(o, "bizType") == 0 ? status(call.data, o) : 0;
            if (num(o, "bizType") == 0 && hit && (status == 0 || s == status)) {
                all.add(obj("SaasPadOrderBaseInfoVO", "orderID", num(o, "orderID"), "orderDisplayID", displayId(o),
                        "shopID", num(o, "shopID"), "createOrderTime", str(o, "createOrderTime"),
                        "customerName", client == null ? "" : str(client, "clientName"),
                        "mobileNO", client == null ? "" : str(client, "mobilePhone"),
                        "payAmount", due(call.data, o), "status", s, "statusDesc", statusDesc(s)));
            }
        }
        int start = intParam(call, "startindex", 0);
        JsonArray page = slice(all, start, 10);
        return obj("SaasPadOrderQueryResultVO", "orders", page, "isEnd", start + page.size() >= all.size(),
                "nextStartIndex", start + page.size());
    }

    /**
     * payParams: {orderId, bizType, payType (1 cash, 2 WeChat, 3 Alipay, 4 stored-value card),
     * amount, cardId for a card}.
     */
    static JsonElement pay(MerchantServer.Call call) throws MerchantServer.Failure {
        JsonObject req = json(call, "payParams");
        JsonObject order = order(call.data, num(req, "orderId"), (int) num(req, "bizType"));
        JsonObject target = moneyOrder(call.data, order);
        long amount = num(req, "amount");
        int type = (int) num(req, "payType");
        if (amount <= 0 || amount > due(call.data, order) - paid(call.data, order)) {
            throw new MerchantServer.Failure(400, "错误", "支付金额有误");
        }
        if (type < 1 || type > 4) {
            throw new MerchantServer.Failure(400, "错误", "不支持的支付方式");
        }
        long cardId = 0;
        if (type == 4) {
            JsonObject card = clientCard(client(call.data, num(target, "clientId")), num(req, "cardId"));
            if (num(card, "balance") < amount) {
                throw new MerchantServer.Failure(400, "错误", "余额不足");
            }
            card.addProperty("balance", num(card, "balance") - amount);
            cardId = num(card, "cardId");
        }
        addPayment(target, type, amount, cardId);
        return obj("SaasPadPayResultVO", "result", 1);
    }

    static JsonElement payCheck(MerchantServer.Call call) throws MerchantServer.Failure {
        JsonObject order = order(call.data, longParam(call, "orderid"), intParam(call, "bizType", 0));
        int status = status(call.data, order);
        return obj("SaasPadPayCheckResultVO", "payStatus", status == 2 ? 1 : 0, "payStatusDesc", status == 2 ? "支付成功" : "待支付");
    }

    /**
     * The paid amounts, the signature and the member card the order bought (a card order) or was
     * paid with.
     */
    static JsonElement successInfo(MerchantServer.Call call) throws MerchantServer.Failure {
        int bizType = intParam(call, "biztype", 0);
        JsonObject order = order(call.data, longParam(call, "orderid"), bizType);
        JsonObject target = moneyOrder(call.data, order);
        long cardId = num(order, "clientCardId");
        for (JsonElement p : target.getAsJsonArray("payedlist")) {
            if (cardId == 0 && p.getAsJsonObject().has("cardId")) {
                cardId = num(p.getAsJsonObject(), "cardId");
            }
        }
        JsonObject cardInfo = null;
        if (cardId != 0) {
            JsonObject card = clientCard(client(call.data, num(order, "clientId")), cardId);
            cardInfo = obj("PadMembershipCardInfoVO", "cardId", cardId, "cardName", str(card, "name"), "mainType", num(card, "type"),
                    "totalTimes", num(card, "remainCardTimes"), "totalValue", num(card, "balance"), "discount", discount(card),
                    "expirationType", num(card, "expirationType"), "effectiveStartDate", num(card, "effectiveStartDate"),
                    "effectiveEndDate", num(card, "effectiveEndDate"));
        }
        return obj("SaasPadPaySuccessInfoVO", "orderID", num(order, "orderID"), "orderType", num(order, "orderType"),
                "payAmount", paid(call.data, order), "payedList", typedAll("SaasPadPayDetailVO", target.get("payedlist")),
                "signatureimageurl", str(target, "signatureimageurl"), "accessToken", "", "clientCardInfo", cardInfo);
    }

    // ---- card orders

    /**
     * data: {clientId, cardId (a card of the catalogue), shopId}: the member gets the card at once
     * and a card order whose linked order charges its price.
     */
    static JsonElement addCardOrder(JsonObject data, JsonObject req) throws MerchantServer.Failure {
        JsonObject client = client(data, num(req, "clientId"));
        JsonObject card = find(data.getAsJsonArray("cards"), "cardID", num(req, "cardId"));
        if (card == null) {
            throw new MerchantServer.Failure(404, "错误", "卡项不存在");
        }
        JsonArray owned = client.getAsJsonArray("clientCardList");
        long clientCardId = 9000;
        for (JsonElement c : data.getAsJsonArray("clients")) {
            clientCardId = Math.max(clientCardId, nextId(c.getAsJsonObject().getAsJsonArray("clientCardList"), "cardId"));
        }
        long stored = num(card, "initialAmount") + num(card, "freeAmount");
        long now = System.currentTimeMillis();
        JsonObject mine = obj(null, "cardId", clientCardId, "name", str(card, "name"), "type", num(card, "mainType"),
                "remainCardTimes", num(card, "cardTimes"), "balance", stored, "discount", str(card, "discount"),
                "expirationType", num(card, "expirationType"), "effectiveStartDate", now,
                "effectiveEndDate", now + num(card, "validDays") * 86400000L, "isValid", 1, "canUse", 1,
                "canRecharge", num(card, "mainType") == 1 ? 1 : 0, "itemIds", card.get("itemIds"));
        owned.add(mine);
        JsonArray products = new JsonArray();
        products.add(obj(null, "skuID", num(card, "cardID"), "skuName", str(card, "name"), "skuType", 3, "quantity", 1,
                "unitValue", num(card, "price")));
        return cardOrder(data, client, 1, clientCardId, num(card, "cardID"), products, stored, num(card, "freeAmount"), num(req, "shopId"));
    }

    static JsonElement cardOrder(JsonObject data, JsonObject client, int orderType, long clientCardId, long cardId,
                                 JsonArray products, long stored, long free, long shopId) throws MerchantServer.Failure {
        JsonObject linked = newOrder(data, 0, shopId, num(client, "clientId"), products, new JsonArray());
        JsonObject order = newOrder(data, 4, shopId, num(client, "clientId"), new JsonArray(), new JsonArray());
        order.addProperty("orderType", orderType);
        order.addProperty("linkOrderId", num(linked, "orderID"));
        order.addProperty("clientCardId", clientCardId);
        order.addProperty("cardID", cardId);
        order.addProperty("storedValue", stored);
        order.addProperty("freeAmount", free);
        return obj("PadAddNewClientAndCardResponseVO", "orderId", num(order, "orderID"), "needPay", due(data, order) > 0 ? 1 : 0);
    }

    /**
     * data: the new member's fields and cardId.
     */
    static JsonElement addClientAndCardOrder(MerchantServer.Call call) throws MerchantServer.Failure {
        JsonObject req = json(call, "data");
        JsonObject fields = req.deepCopy();
        fields.remove("cardId");
        req.addProperty("clientId", addClient(call.data, fields));
        return addCardOrder(call.data, req);
    }

    /**
     * data: {clientId, cardId (the member's stored-value card), amount, freeAmount, shopId}.
     */
    static JsonElement addValue(MerchantServer.Call call) throws MerchantServer.Failure {
        JsonObject req = json(call, "data");
        JsonObject client = client(call.data, num(req, "clientId"));
        JsonObject card = clientCard(client, num(req, "cardId"));
        long amount = num(req, "amount");
        if (num(card, "type") != 1 || amount <= 0) {
            throw new MerchantServer.Failure(400, "错误", "该卡不能充值");
        }
        long stored = amount + num(req, "freeAmount");
        card.addProperty("balance", num(card, "balance") + stored);
        JsonArray products = new JsonArray();
        products.add(obj(null, "skuID", num(card, "cardId"), "skuName", str(card, "name") + "充值", "skuType", 3, "quantity", 1,
                "unitValue", amount));
        return cardOrder(call.data, client, 2, num(card, "cardId"), 0, products, stored, num(req, "freeAmount"), num(req, "shopId"));
    }

    static JsonObject cardBill(JsonObject data, JsonObject order) throws MerchantServer.Failure {
        JsonObject linked = moneyOrder(data, order);
        JsonObject bill = bill(data, linked);
        JsonObject clientCard = clientCard(client(data, num(order, "clientId")), num(order, "clientCardId"));
        JsonObject card = find(data.getAsJsonArray("cards"), "cardID", num(order, "cardID"));
        JsonArray items = new JsonArray();
        if (card != null && card.has("cardTimeList")) {
            JsonArray subItems = new JsonArray();
            for (JsonElement t : card.getAsJsonArray("cardTimeList")) {
                JsonArray names = new JsonArray();
                names.add(str(t.getAsJsonObject(), "productName"));
                subItems.add(obj("SaasPadOrderCardSubItemVO", "itemNames", names, "itemCount", num(t.getAsJsonObject(), "times"),
                        "itemPrice", num(t.getAsJsonObject(), "productPrice")));
            }
            items.add(obj("SaasPadOrderCardItemVO", "title", "服务项目", "subItems", subItems));
        }
        bill.addProperty("orderDisplayID", displayId(order));
        bill.addProperty("orderType", num(order, "orderType"));
        bill.addProperty("linkOrderId", num(linked, "orderID"));
        bill.addProperty("storedValue", num(order, "storedValue"));
        bill.add("cardInfo", obj("SaasPadOrderCardVO", "title", str(clientCard, "name"), "type", num(clientCard, "type"),
                "cardItems", items));
        if (num(clientCard, "type") == 1) {
            JsonArray desc = new JsonArray();
            desc.add("本金 " + yuan(num(order, "storedValue") - num(order, "freeAmount")));
            desc.add("赠送 " + yuan(num(order, "freeAmount")));
            bill.add("storeInfo", obj("SaasPadStoreItemVO", "storeName", "储值金额", "storeAmount", num(order, "storedValue"),
                    "storeDescriptions", desc));
        }
        return bill;
    }

    /** Cents as the text of a price: 50000 → ¥500. */
    static String yuan(long cents) {
        return "¥" + BigDecimal.valueOf(cents, 2).stripTrailingZeros().toPlainString();
    }

    static JsonElement cardOrderDetail(MerchantServer.Call call) throws MerchantServer.Failure {
        JsonObject order = order(call.data, longParam(call, "orderid"), 4);
        JsonObject client = client(call.data, num(order, "clientId"));
        JsonObject clientCard = clientCard(client, num(order, "clientCardId"));
        JsonObject card = find(call.data.getAsJsonArray("cards"), "cardID", num(order, "cardID"));
        JsonArray times = new JsonArray();
        if (card != null && card.has("cardTimeList")) {
            for (JsonElement t : card.getAsJsonArray("cardTimeList")) {
                times.add(obj("PadCardTimesDTO", "productName", str(t.getAsJsonObject(), "productName"),
                        "times", num(t.getAsJsonObject(), "times"), "price", num(t.getAsJsonObject(), "productPrice")));
            }
        }
        int status = status(call.data, order);
        JsonObject detail = obj("PadCardOrderVO", "orderCode", displayId(order), "orderType", num(order, "orderType"),
                "orderStatus", status, "cardName", str(clientCard, "name"), "mainType", num(clientCard, "type"),
                "clientName", str(client, "clientName"), "mobilephone", str(client, "mobilePhone"), "sex", num(client, "sex"),
                "storedValue", num(order, "storedValue"), "freeAmount", num(order, "freeAmount"),
                "payAmount", due(call.data, order), "actualPayAmount", paid(call.data, order), "addTime", num(order, "addTime"),
                "shopNames", names(call.data, order), "cardTimes", times);
        return obj("getOrderDetailResponseVO", "CardOrderDetail", detail,
                "PayDetail", typedAll("SaasPadPayDetailVO", moneyOrder(call.data, order).get("payedlist")));
    }

    // ---- employees and permissions

    static JsonElement employees(MerchantServer.Call call) throws MerchantServer.Failure {
        int shopId = intParam(call, "shopid", 0);
        JsonArray list = new JsonArray();
        for (JsonElement e : call.data.getAsJsonArray("employees")) {
            if (shopId == 0 || contains(e.getAsJsonObject().getAsJsonArray("shopIds"), shopId)) {
                list.add(typed("EmployeeDTO", e));
            }
        }
        return obj("ListEmployeeResponseVO", "total", list.size(), "data", list);
    }

    static JsonElement subPermissions(MerchantServer.Call call) {
        JsonObject all = call.data.getAsJsonObject("subPermissions");
        String menu = call.param("menuid");
        return result("GetSubPermissionResponseVO", typedAll("MPermissionDTO", menu == null ? null : all.get(menu)));
    }
}
