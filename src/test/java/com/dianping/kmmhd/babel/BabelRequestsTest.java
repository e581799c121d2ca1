package com.dianping.kmmhd.babel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dianping.kmmhd.babel.models.ClientPageResponseVO;
import com.dianping.kmmhd.babel.models.PadAddNewClientAndCardResponseVO;
import com.dianping.kmmhd.babel.models.PadGetCardDetailAndEmployee;
import com.dianping.kmmhd.babel.models.PadGoodsShelvesResponseVO;
import com.dianping.kmmhd.babel.models.PadCardListVO;
import com.dianping.kmmhd.babel.models.PadPricecatalogueSearchResponseVO;
import com.dianping.kmmhd.babel.models.PadQueryItemListV2VO;
import com.dianping.kmmhd.babel.models.SaasPadOrderBillVO;
import com.dianping.kmmhd.babel.models.SaasPadOrderPrequeryResultVO;
import com.dianping.kmmhd.babel.models.SaasPadOrderVO;
import com.dianping.kmmhd.babel.models.SaasPadPaySuccessInfoVO;
import com.dianping.kmmhd.babel.models.UserAccountDTO;
import com.dianping.kmmhd.babel.models.ClientRechargeLogResponseVO;
import com.dianping.kmmhd.babel.models.ClientUsingLogResponseVO;
import com.dianping.kmmhd.babel.models.PadClientDTO;
import com.dianping.kmmhd.babel.models.PaySearchMemberItems;
import com.dianping.kmmhd.babel.request.AddCardOrderByClientRequest;
import com.dianping.kmmhd.babel.request.AddCardOrderRequest;
import com.dianping.kmmhd.babel.request.AddValueRequest;
import com.dianping.kmmhd.babel.request.CardAndEmployeeRequest;
import com.dianping.kmmhd.babel.request.CardListByItemRequest;
import com.dianping.kmmhd.babel.request.ClientAddRequest;
import com.dianping.kmmhd.babel.request.ClientGetRequest;
import com.dianping.kmmhd.babel.request.ClientPageRequest;
import com.dianping.kmmhd.babel.request.ClientRechargeLogRequest;
import com.dianping.kmmhd.babel.request.ClientSearchBatchRequest;
import com.dianping.kmmhd.babel.request.ClientUpdateRequest;
import com.dianping.kmmhd.babel.request.ClientUsingLogRequest;
import com.dianping.kmmhd.babel.request.ConfirmSignRequest;
import com.dianping.kmmhd.babel.request.ConfirmSignTokenRequest;
import com.dianping.kmmhd.babel.request.CreateOrderRequest;
import com.dianping.kmmhd.babel.request.EmployeeListRequest;
import com.dianping.kmmhd.babel.request.GetCardOrderDetailRequest;
import com.dianping.kmmhd.babel.request.GetCardOrderRequest;
import com.dianping.kmmhd.babel.request.GoodsShelvesRequest;
import com.dianping.kmmhd.babel.request.ItemDetailRequest;
import com.dianping.kmmhd.babel.request.ItemListRequest;
import com.dianping.kmmhd.babel.request.ItemListV2Request;
import com.dianping.kmmhd.babel.request.ItemTreeRequest;
import com.dianping.kmmhd.babel.request.ItemTypeListRequest;
import com.dianping.kmmhd.babel.request.LoginRequest;
import com.dianping.kmmhd.babel.request.MainPermissionRequest;
import com.dianping.kmmhd.babel.request.MembershipCardListRequest;
import com.dianping.kmmhd.babel.request.NoConditionListRequest;
import com.dianping.kmmhd.babel.request.PadCardListRequest;
import com.dianping.kmmhd.babel.request.PayCheckRequest;
import com.dianping.kmmhd.babel.request.PayRequest;
import com.dianping.kmmhd.babel.request.PaySuccessInfoRequest;
import com.dianping.kmmhd.babel.request.PrequeryOrderRequest;
import com.dianping.kmmhd.babel.request.PricecatalogueSearchRequest;
import com.dianping.kmmhd.babel.request.QueryCardDetailRequest;
import com.dianping.kmmhd.babel.request.QueryOrderBillRequest;
import com.dianping.kmmhd.babel.request.QueryOrderRequest;
import com.dianping.kmmhd.babel.request.QueryOrdersRequest;
import com.dianping.kmmhd.babel.request.QueryTypeRequest;
import com.dianping.kmmhd.babel.request.ShopListRequest;
import com.dianping.kmmhd.babel.request.SubPermissionRequest;
import com.dianping.kmmhd.babel.request.TestRequest;
import com.dianping.kmmhd.babel.request.UseCardRequest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BabelRequestsTest {

    @Rule
    public final BabelStandIn standIn = new BabelStandIn();

    // PRICE-8: the member requests add, change, find, page and read a member's card logs
    @Test
    public void memberRequests() throws Exception {
        ClientAddRequest add = new ClientAddRequest();
        // Adds a member from a hand-built JSON payload; the clientId in the answer is the only
        // link to the later update and get.
        add.payload = "{\"clientName\":\"赵六\",\"mobilePhone\":\"13500006666\",\"sex\":1,\"shopId\":5001}";
        int id = standIn.send(add.buildRequest()).clientId;
        ClientUpdateRequest update = new ClientUpdateRequest();
        // The id is spliced into the JSON text, so the update goes to the member just added and
        // carries only a remark.
        update.payload = "{\"clientId\":" + id + ",\"remark\":\"新客\"}";
        assertEquals(id, standIn.send(update.buildRequest()).clientId);
        ClientGetRequest get = new ClientGetRequest();
        get.clientId = id;
        PadClientDTO client = standIn.send(get.buildRequest());
        assertEquals("赵六", client.clientName);
        // Reading the member back shows both the name from the add and the remark from the update.
        assertEquals("新客", client.remark);

        ClientSearchBatchRequest search = new ClientSearchBatchRequest();
        search.searchKey = "张";
        PaySearchMemberItems found = standIn.send(search.buildRequest());
        // The search key matches two members, and the first is expected to carry this phone
        // number, so the order of the answer matters.
        assertEquals(2, found.items.length);
        assertEquals("13800001111", found.items[0].userPhoneNumber);

        ClientPageRequest page = new ClientPageRequest();
        page.pageNo = 2;
        page.pageSize = 3;
        ClientPageResponseVO second = standIn.send(page.buildRequest());
        // With four members in all and three per page, page 2 holds the one left (4 − 3 = 1) and
        // is the last, so pageNo counts from 1.
        assertEquals(1, second.padClients.length);
        assertEquals(4, second.total);
        assertTrue(second.isEnd);

        ClientRechargeLogRequest recharges = new ClientRechargeLogRequest();
        recharges.clientId = 101;
        ClientRechargeLogResponseVO log = standIn.send(recharges.buildRequest());
        // Member 101 is also used by the order and card tests; its first recharge record holds a
        // stored value of 55000.
        assertEquals(55000, log.records[0].storedValue);
        ClientUsingLogRequest uses = new ClientUsingLogRequest();
        uses.clientId = 101;
        ClientUsingLogResponseVO used = standIn.send(uses.buildRequest());
        // The use log is nested: each entry of data holds its own list of card-use records.
        assertEquals(20000, used.data[0].clientCardUsingLogs[0].consumeAmount);
        // No call in this test was refused, so lastError stays null.
        assertNull(standIn.lastError);
    }

    // PRICE-9, CASH-6: an order is priced for the member, created, paid by times card and cash, signed; its bill and result follow
    @Test
    public void orderAndPayRequests() throws Exception {
        PrequeryOrderRequest prequery = new PrequeryOrderRequest();
        prequery.membershipNo = 101;
        prequery.shopId = 5001;
        // The service and goods SKUs are passed as strings, unlike membershipNo and shopId.
        prequery.servicesSkuIds = "201";
        prequery.goodsSkuIds = "301";
        SaasPadOrderPrequeryResultVO priced = standIn.send(prequery.buildRequest());
        assertEquals(6800, priced.services[0].unitValue);
        // The priced service lists times card 9001, which the order pays with later.
        assertEquals(9001, priced.services[0].timesCards[0].cardID);
        assertEquals("护发精油", priced.goods[0].skuName);
        assertEquals("李师傅", priced.employees[0].employeeName);

        CreateOrderRequest create = new CreateOrderRequest();
        // One service and one good, each with quantity 1, matching the SKUs just priced.
        create.createOrderData = "{\"shopID\":5001,\"membershipNO\":101,\"services\":[{\"skuID\":201,\"quantity\":1}],"
                + "\"goods\":[{\"skuID\":301,\"quantity\":1}]}";
        // The orderID from this answer drives every later call in this test.
        long orderId = standIn.send(create.buildRequest()).orderID;
        UseCardRequest useCard = new UseCardRequest();
        useCard.createOrderData = "{\"orderID\":" + orderId + ",\"cardID\":9001}";
        // zeroPay is expected to be false after the card is applied, and the payment comes in the
        // next request.
        assertFalse(standIn.send(useCard.buildRequest()).zeroPay);
        PayRequest pay = new PayRequest();
        pay.payParams = "{\"orderId\":" + orderId + ",\"bizType\":0,\"payType\":1,\"amount\":8800}";
        assertEquals(1, standIn.send(pay.buildRequest()).result);
        PayCheckRequest check = new PayCheckRequest();
        check.orderId = orderId;
        check.bizType = 0;
        // The check uses the same bizType 0 as the payment JSON.
        assertEquals(1, standIn.send(check.buildRequest()).payStatus);

        QueryOrderRequest query = new QueryOrderRequest();
        query.orderId = orderId;
        query.shopId = 5001;
        SaasPadOrderVO order = standIn.send(query.buildRequest());
        assertEquals(20800, order.totalAmount);
        // Two products, one each for the service and the good in the created order.
        assertEquals(2, order.products.length);
        QueryOrdersRequest list = new QueryOrdersRequest();
        list.keyword = "张三";
        list.status = 2;
        // The new order is expected third in the list found by the keyword and status 2.
        assertEquals(orderId, standIn.send(list.buildRequest()).orders[2].orderID);

        // The sign-token request has no fields to set; its answer names the storage bucket.
        assertEquals("kmmhd-sign", standIn.send(new ConfirmSignTokenRequest().buildRequest()).bucket);
        ConfirmSignRequest sign = new ConfirmSignRequest();
        sign.orderId = orderId;
        // The same image address comes back later in both the bill and the pay result, which shows
        // the signature is kept on the order.
        sign.signatureImageUrl = "http://127.0.0.1/sign/1.jpg";
        assertEquals(1, standIn.send(sign.buildRequest()).result);
        QueryOrderBillRequest billRequest = new QueryOrderBillRequest();
        billRequest.orderId = orderId;
        SaasPadOrderBillVO bill = standIn.send(billRequest.buildRequest());
        assertEquals(17600, bill.payAmount);
        // The first payment line of the bill is the times card.
        assertEquals("次卡", bill.payedList[0].amountTypeDesc);
        assertEquals("http://127.0.0.1/sign/1.jpg", bill.signatureImageUrl);
        PaySuccessInfoRequest result = new PaySuccessInfoRequest();
        result.orderId = orderId;
        result.bizType = 0;
        SaasPadPaySuccessInfoVO info = standIn.send(result.buildRequest());
        assertEquals(5, info.clientCardInfo.totalTimes);
        assertEquals("http://127.0.0.1/sign/1.jpg", info.signatureImageUrl);
    }

    // PRICE-10: card orders sell a card to a member and to a new member and top a card up; their bill and detail follow
    @Test
    public void cardOrderRequests() throws Exception {
        AddCardOrderByClientRequest sell = new AddCardOrderByClientRequest();
        // Sells card 801 to existing member 102; the orderId in the answer is the key for the two
        // reads that follow.
        sell.data = "{\"clientId\":102,\"cardId\":801,\"shopId\":5001}";
        PadAddNewClientAndCardResponseVO sold = standIn.send(sell.buildRequest());
        assertEquals(1, sold.needPay);
        GetCardOrderRequest get = new GetCardOrderRequest();
        // GetCardOrderRequest takes its id inside JSON under the lower-case key orderid, while
        // GetCardOrderDetailRequest takes a plain field.
        get.data = "{\"orderid\":" + sold.orderId + "}";
        SaasPadOrderBillVO bill = standIn.send(get.buildRequest());
        assertEquals("洗剪吹十次卡", bill.cardInfo.title);
        assertEquals(10, bill.cardInfo.cardItems[0].subItems[0].itemCount);
        // A card order is expected to point at a linked order with a positive id.
        assertTrue(bill.linkOrderId > 0);
        GetCardOrderDetailRequest detail = new GetCardOrderDetailRequest();
        detail.orderId = sold.orderId;
        assertEquals(58000, standIn.send(detail.buildRequest()).cardOrderDetail.payAmount);

        AddCardOrderRequest sellNew = new AddCardOrderRequest();
        sellNew.data = "{\"clientName\":\"孙七\",\"mobilePhone\":\"13300007777\",\"sex\":2,\"cardId\":802,\"shopId\":5001}";
        // The same get request is reused, with the new order's id replacing its data.
        get.data = "{\"orderid\":" + standIn.send(sellNew.buildRequest()).orderId + "}";
        assertEquals(55000, standIn.send(get.buildRequest()).storeInfo.storeAmount);

        AddValueRequest topUp = new AddValueRequest();
        // Tops up member 101's card 9002 with 10000 plus 1000 free; the member's total balance
        // read afterwards is expected to be 46000.
        topUp.data = "{\"clientId\":101,\"cardId\":9002,\"amount\":10000,\"freeAmount\":1000,\"shopId\":5001}";
        assertEquals(1, standIn.send(topUp.buildRequest()).needPay);
        ClientGetRequest client = new ClientGetRequest();
        client.clientId = 101;
        assertEquals(46000, standIn.send(client.buildRequest()).totalBalance);
    }

    // PRICE-11: the item and card catalogue requests list, find and detail items and cards
    @Test
    public void catalogueRequests() throws Exception {
        GoodsShelvesRequest shelves = new GoodsShelvesRequest();
        shelves.queryType = 1;
        // A one-character name fragment finds the item nested under the type, category and goods
        // lists.
        shelves.name = "烫";
        PadGoodsShelvesResponseVO shelf = standIn.send(shelves.buildRequest());
        assertEquals("烫发", shelf.goodsTypeList[0].categoryList[0].goodsList[0].item.itemName);
        ItemDetailRequest itemDetail = new ItemDetailRequest();
        itemDetail.itemId = 211;
        // Item 211 is a package made of two items.
        assertEquals(2, standIn.send(itemDetail.buildRequest()).data.packageItems.length);
        ItemListRequest items = new ItemListRequest();
        items.queryType = 1;
        items.itemTypeIdList = "11";
        // The type id list is sent as a string; type 11 holds two items.
        assertEquals(2, standIn.send(items.buildRequest()).dataItems.length);
        ItemListV2Request itemsV2 = new ItemListV2Request();
        itemsV2.queryType = 1;
        // A limit of 2 returns two items with isEnd false, so more items remain after this page.
        itemsV2.limit = 2;
        PadQueryItemListV2VO firstTwo = standIn.send(itemsV2.buildRequest());
        assertEquals(2, firstTwo.items.length);
        assertFalse(firstTwo.isEnd);
        ItemTreeRequest tree = new ItemTreeRequest();
        tree.queryType = 2;
        assertEquals("护理产品", standIn.send(tree.buildRequest()).data[0].itemTypeName);
        ItemTypeListRequest types = new ItemTypeListRequest();
        types.queryType = 1;
        assertEquals(3, standIn.send(types.buildRequest()).typeItems.length);
        PricecatalogueSearchRequest search = new PricecatalogueSearchRequest();
        search.name = "洗剪吹";
        PadPricecatalogueSearchResponseVO found = standIn.send(search.buildRequest());
        // The search answer groups hits by kind: the first group holds items and the third holds
        // cards.
        assertEquals(201, found.goodsTypeList[0].goodsList[0].item.itemId);
        assertEquals(801, found.goodsTypeList[2].goodsList[0].card.cardID);

        CardAndEmployeeRequest cardAndEmployees = new CardAndEmployeeRequest();
        cardAndEmployees.data = "{\"clientId\":101,\"cardId\":9001,\"shopId\":5001}";
        // One call returns the member's card together with its times, the items it covers and the
        // employees.
        PadGetCardDetailAndEmployee card = standIn.send(cardAndEmployees.buildRequest());
        assertEquals(6, card.cardInfo.totalTimes);
        assertEquals("洗剪吹", card.relaItems[0].productName);
        assertEquals(3001, card.employeeInfos[0].employeeID);
        CardListByItemRequest byItem = new CardListByItemRequest();
        byItem.itemId = 202L;
        assertEquals(2, standIn.send(byItem.buildRequest()).cardList.length);
        MembershipCardListRequest cards = new MembershipCardListRequest();
        cards.queryType = 3;
        assertEquals("年度8.5折卡", standIn.send(cards.buildRequest()).dataList[0].name);
        PadCardListRequest cardsV2 = new PadCardListRequest();
        cardsV2.start = 2;
        // Starting at 2 returns two cards along with four query types.
        PadCardListVO rest = standIn.send(cardsV2.buildRequest());
        assertEquals(2, rest.cardInfoList.length);
        assertEquals(4, rest.queryTypeList.length);
        NoConditionListRequest all = new NoConditionListRequest();
        all.start = 0;
        // Starting at 0, the list with no conditions holds three cards.
        assertEquals(3, standIn.send(all.buildRequest()).dataList.length);
        QueryCardDetailRequest cardDetail = new QueryCardDetailRequest();
        cardDetail.cardId = 802;
        // Card 802, sold to the new member in the card-order test, carries a free amount of 5000.
        assertEquals(5000, standIn.send(cardDetail.buildRequest()).data.freeAmount);
        // QueryTypeRequest needs no fields; its third query type is the stored-value card.
        assertEquals("储值卡", standIn.send(new QueryTypeRequest().buildRequest()).data[2].queryTypeName);
    }

    // PRICE-12: the account, permission, employee and test requests
    @Test
    public void accountRequests() throws Exception {
        // The login answer nests the account together with its three permissions.
        UserAccountDTO account = standIn.send(new LoginRequest().buildRequest()).account;
        assertEquals("demo", account.userAccountName);
        assertEquals(3, account.permissionList.length);
        assertEquals(5002, standIn.send(new ShopListRequest().buildRequest()).shops[2].shopID);
        // The main permissions include menu 2001, and the sub-permissions asked for under menu
        // 1001 start with 开单.
        assertEquals("2001", standIn.send(new MainPermissionRequest().buildRequest()).permissions[1].menuId);
        SubPermissionRequest sub = new SubPermissionRequest();
        sub.menuId = "1001";
        assertEquals("开单", standIn.send(sub.buildRequest()).permissions[0].name);
        EmployeeListRequest employees = new EmployeeListRequest();
        employees.shopId = 5002;
        // The employee list for shop 5002 reports a total of 2.
        assertEquals(2, standIn.send(employees.buildRequest()).total);
        assertEquals(200, standIn.send(new TestRequest().buildRequest()).code);
    }

    // The recharge log's date range reaches the server under the names it reads (enddate, not endate)
    @Test
    public void rechargeLogIsFilteredByBothDates() throws Exception {
        ClientRechargeLogRequest recharges = new ClientRechargeLogRequest();
        recharges.clientId = 101;
        recharges.beginDate = 1704000000000L;
        recharges.endDate = 1704070000000L;
        assertEquals(0, standIn.send(recharges.buildRequest()).records.length);
        // Moving the end 10,000,000 ms later takes in one recharge; since only endDate changed,
        // the end date must reach the filter.
        recharges.endDate = 1704080000000L;
        assertEquals(1, standIn.send(recharges.buildRequest()).records.length);
    }

    // A field left null is not sent, and the server's refusal reaches the caller as its message
    @Test
    public void missingFieldIsLeftOutAndRefused() throws Exception {
        ConfirmSignRequest sign = new ConfirmSignRequest();
        sign.orderId = 60001L;
        // The sign request lacks signatureImageUrl, so send returns null and the refusal message
        // is kept in lastError.
        assertNull(standIn.send(sign.buildRequest()));
        assertEquals("签名图片为空", standIn.lastError.content());
        ClientGetRequest get = new ClientGetRequest();
        // With clientId unset, the URL ends at the path with no query, so the unset field is not
        // sent.
        assertTrue(get.buildRequest().url().endsWith("/client/get"));
        // Sending it anyway gets null, the same as the refused sign request.
        assertNull(standIn.send(get.buildRequest()));
    }
}
