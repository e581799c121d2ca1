/*
 * Builds a CDMA cell query: type=1, then mcc, sid, bid, nid, lat and lng in that order.
 */
package com.dianping.util.phone;

/**
 * CDMA 基站查询
 */
public class CdmaCellQuery extends CellQueryBase {

    public CdmaCellQuery(int mcc, int sid, int bid, int nid, int lat, int lng) {
        super(1);
        append("mcc", mcc);
        append("sid", sid);
        append("bid", bid);
        append("nid", nid);
        append("lat", lat);
        append("lng", lng);
    }
}
