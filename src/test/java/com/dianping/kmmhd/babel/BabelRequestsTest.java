package com.dianping.kmmhd.babel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dianping.kmmhd.babel.models.ClientPageResponseVO;
import com.dianping.kmmhd.babel.models.ClientRechargeLogResponseVO;
import com.dianping.kmmhd.babel.models.ClientUsingLogResponseVO;
import com.dianping.kmmhd.babel.models.PadClientDTO;
import com.dianping.kmmhd.babel.models.PaySearchMemberItems;
import com.dianping.kmmhd.babel.request.ClientAddRequest;
import com.dianping.kmmhd.babel.request.ClientGetRequest;
import com.dianping.kmmhd.babel.request.ClientPageRequest;
import com.dianping.kmmhd.babel.request.ClientRechargeLogRequest;
import com.dianping.kmmhd.babel.request.ClientSearchBatchRequest;
import com.dianping.kmmhd.babel.request.ClientUpdateRequest;
import com.dianping.kmmhd.babel.request.ClientUsingLogRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BabelRequestsTest {

    private BabelStandIn standIn;

    @Before
    public void setUp() throws Exception {
        standIn = new BabelStandIn(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        standIn.stop();
    }

    // PRICE-8: the member requests add, change, find, page and read a member's card logs
    @Test
    public void memberRequests() throws Exception {
        ClientAddRequest add = new ClientAddRequest();
        add.payload = "{\"clientName\":\"赵六\",\"mobilePhone\":\"13500006666\",\"sex\":1,\"shopId\":5001}";
        int id = standIn.send(add.buildRequest()).clientId;
        ClientUpdateRequest update = new ClientUpdateRequest();
        update.payload = "{\"clientId\":" + id + ",\"remark\":\"新客\"}";
        assertEquals(id, standIn.send(update.buildRequest()).clientId);
        ClientGetRequest get = new ClientGetRequest();
        get.clientId = id;
        PadClientDTO client = standIn.send(get.buildRequest());
        assertEquals("赵六", client.clientName);
        assertEquals("新客", client.remark);

        ClientSearchBatchRequest search = new ClientSearchBatchRequest();
        search.searchKey = "张";
        PaySearchMemberItems found = standIn.send(search.buildRequest());
        assertEquals(2, found.items.length);
        assertEquals("13800001111", found.items[0].userPhoneNumber);

        ClientPageRequest page = new ClientPageRequest();
        page.pageNo = 2;
        page.pageSize = 3;
        ClientPageResponseVO second = standIn.send(page.buildRequest());
        assertEquals(1, second.padClients.length);
        assertEquals(4, second.total);
        assertTrue(second.isEnd);

        ClientRechargeLogRequest recharges = new ClientRechargeLogRequest();
        recharges.clientId = 101;
        ClientRechargeLogResponseVO log = standIn.send(recharges.buildRequest());
        assertEquals(55000, log.records[0].storedValue);
        ClientUsingLogRequest uses = new ClientUsingLogRequest();
        uses.clientId = 101;
        ClientUsingLogResponseVO used = standIn.send(uses.buildRequest());
        assertEquals(20000, used.data[0].clientCardUsingLogs[0].consumeAmount);
        assertNull(standIn.lastError);
    }
}
