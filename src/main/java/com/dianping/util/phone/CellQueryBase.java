/*
 * Builds a cell identity as '&'-joined key=value pairs. The type always comes first, and the
 * public constructor adds the GSM fields. For example, type 0, mcc 460, mnc 0, cid 1, lac 2, ps 3
 * gives "type=0&mcc=460&mnc=0&cid=1&lac=2&ps=3".
 */
package com.dianping.util.phone;

/**
 * 基站查询: the serving cell's identity as a query string (type 0 GSM, 1 CDMA).
 */
public class CellQueryBase {
    private final StringBuilder query = new StringBuilder();

    protected CellQueryBase(int type) {
        append("type", type);
    }

    public CellQueryBase(int type, int mcc, int mnc, int cid, int lac, int ps) {
        this(type);
        append("mcc", mcc);
        append("mnc", mnc);
        append("cid", cid);
        append("lac", lac);
        append("ps", ps);
    }

    protected void append(String key, int value) {
        // The separator goes in only after the first pair, so there is no leading '&'.
        if (query.length() > 0) {
            query.append('&');
        }
        query.append(key).append('=').append(value);
    }

    public String query() {
        return query.toString();
    }
}
