package com.meituan.android.common.locate.provider;

/**
 * One visible cell: "gsm" cells (GSM, WCDMA, LTE) carry lac and cid, "cdma" cells sid, nid and bid.
 */
public class CellInfo {
    public String radioType;
    public long mcc;
    public long mnc;
    public long lac;
    public long cid;
    public long sid;
    public long nid;
    public long bid;
    public int signal;
}
