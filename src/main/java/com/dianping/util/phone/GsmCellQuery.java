/*
 * Describes a GSM cell for lookup, forwarding its identifiers to CellQueryBase behind a leading 0.
 */
package com.dianping.util.phone;

/**
 * GSM 基站查询
 */
public class GsmCellQuery extends CellQueryBase {

    public GsmCellQuery(int mcc, int mnc, int cid, int lac, int ps) {
        super(0, mcc, mnc, cid, lac, ps);
    }

}
