package com.dianping.kmmhd.babel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import com.dianping.archive.DPObject;
import com.dianping.kmmhd.babel.models.PadCardListVO;
import com.dianping.kmmhd.babel.models.PadClientDTO;
import com.dianping.kmmhd.babel.models.SaasPadOrderBillVO;
import com.dianping.kmmhd.babel.models.SaasPadOrderPrequeryResultVO;
import com.dianping.kmmhd.babel.models.SaasPadPaySuccessInfoVO;
import com.dianping.kmmhd.babel.request.PadCardListRequest;
import com.dianping.kmmhd.babel.request.PaySuccessInfoRequest;
import com.dianping.kmmhd.babel.request.PrequeryOrderRequest;
import com.dianping.kmmhd.babel.request.QueryOrderBillRequest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BabelModelsTest {

    @Rule
    public final BabelStandIn standIn = new BabelStandIn();

    private static <T> T parcelled(T model, android.os.Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        ((android.os.Parcelable) model).writeToParcel(parcel, 0);
        // Writing leaves the position at the end of the data; rewinding to 0 lets createFromParcel
        // read from the start.
        parcel.setDataPosition(0);
        return creator.createFromParcel(parcel);
    }

    // PRICE-13: models decoded from stand-in answers go back to a DPObject, through a Parcel and to JSON
    @Test
    public void modelsDecodeAndConvert() throws Exception {
        QueryOrderBillRequest billRequest = new QueryOrderBillRequest();
        billRequest.orderId = 60001L;
        SaasPadOrderBillVO bill = standIn.send(billRequest.buildRequest());
        // Encodes the answer back to a DPObject and decodes it again, so any field that toDPObject
        // drops would show up here.
        SaasPadOrderBillVO again = bill.toDPObject().decodeToObject(SaasPadOrderBillVO.FACTORY);
        assertEquals("洗剪吹", again.products[0].skuName);
        assertEquals(28400, parcelled(again, SaasPadOrderBillVO.CREATOR).payAmount);
        // The JSON key is all lower case, unlike the payedList field.
        assertTrue(bill.toJson().contains("\"payedlist\""));

        PadCardListRequest cards = new PadCardListRequest();
        PadCardListVO capitalised = standIn.send(cards.buildRequest());
        // This model decodes through ARCHIVE_CREATOR rather than FACTORY.
        assertEquals(3, capitalised.toDPObject().decodeToObject(PadCardListVO.ARCHIVE_CREATOR).cardInfoList.length);

        PaySuccessInfoRequest result = new PaySuccessInfoRequest();
        result.orderId = 70001L;
        result.bizType = 4;
        SaasPadPaySuccessInfoVO info = parcelled(standIn.send(result.buildRequest()), SaasPadPaySuccessInfoVO.CREATOR);
        // discount is a double, so it is compared with a 1e-9 tolerance.
        assertEquals(0.9, info.clientCardInfo.discount, 1e-9);
        assertEquals(35000, info.clientCardInfo.toDPObject().getInt("totalValue"));

        PrequeryOrderRequest prequery = new PrequeryOrderRequest();
        prequery.membershipNo = 101;
        prequery.servicesSkuIds = "201";
        SaasPadOrderPrequeryResultVO priced = standIn.send(prequery.buildRequest());
        DPObject dpo = priced.toDPObject();
        assertEquals("洗剪吹十次卡", dpo.getArray("services")[0].getArray("timesCards")[0].getString("cardName"));
    }

    // A decoder builds nothing for an answer of another class
    @Test
    public void otherClassDecodesToNull() throws Exception {
        // A DPObject named for another class decodes to null with PadClientDTO's factory.
        assertNull(new DPObject("SaasPadOrderBillVO").decodeToObject(PadClientDTO.FACTORY));
    }
}
