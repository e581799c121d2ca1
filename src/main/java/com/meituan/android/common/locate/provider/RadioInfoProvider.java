/*
 * Reads the TelephonyManager's cell list into CellInfo records, each stamped with the current
 * network's mcc and mnc, and writes them as the "cell_towers" JSON array of a location request.
 * getCellInfos puts registered cells first and records when a scan last succeeded; putCellInfo
 * calls it afresh on each use, so each request carries a new scan.
 */
package com.meituan.android.common.locate.provider;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.SystemClock;
import android.telephony.CellIdentityCdma;
import android.telephony.CellIdentityGsm;
import android.telephony.CellIdentityLte;
import android.telephony.CellIdentityWcdma;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoWcdma;
import android.telephony.TelephonyManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The visible cells, read from the TelephonyManager, serving cell first.
 */
public class RadioInfoProvider {
    private final TelephonyManager tm;
    /**
     * Elapsed-realtime of the last scan that did not throw; 0 until the first.
     */
    private volatile long lastUpdateTime;

    public RadioInfoProvider(Context context) {
        tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    /**
     * {mcc, mnc} of the network the phone is on; "0" for each when unknown.
     */
    public String[] getMccMnc() {
        String operator = tm == null ? null : tm.getNetworkOperator();
        // An operator such as "46001" splits into {"460", "01"}; everything after three digits is
        // the mnc, so three-digit ones are kept whole.
        if (operator == null || operator.length() < 5) {
            return new String[]{"0", "0"};
        }
        return new String[]{operator.substring(0, 3), operator.substring(3)};
    }

    @SuppressLint("MissingPermission")
    public List<CellInfo> getCellInfos() {
        List<CellInfo> cells = new ArrayList<>();
        try {
            // With no TelephonyManager or no list, the result is empty but still counts as an
            // update.
            List<android.telephony.CellInfo> all = tm == null ? null : tm.getAllCellInfo();
            if (all != null) {
                for (android.telephony.CellInfo info : all) {
                    CellInfo cell = toCell(info);
                    if (cell != null) {
                        // Registered cells go to the front; with two registered, the later one
                        // ends up first.
                        if (info.isRegistered()) {
                            cells.add(0, cell);
                        } else {
                            cells.add(cell);
                        }
                    }
                }
            }
        } catch (SecurityException e) {
            // Returns without touching lastUpdateTime, so a denied scan does not count as fresh.
            return cells;
        }
        lastUpdateTime = SystemClock.elapsedRealtime();
        return cells;
    }

    private CellInfo toCell(android.telephony.CellInfo info) {
        CellInfo cell = new CellInfo();
        // Every cell gets the operator of the phone's current network, not its own; "01" parses to
        // 1.
        String[] mccMnc = getMccMnc();
        cell.mcc = Long.parseLong(mccMnc[0]);
        cell.mnc = Long.parseLong(mccMnc[1]);
        // GSM is the default; only CDMA sets another type, so LTE and WCDMA are listed under it.
        cell.radioType = "gsm";
        if (info instanceof CellInfoLte) {
            CellIdentityLte id = ((CellInfoLte) info).getCellIdentity();
            // The LTE tracking area code and cell identity fill the lac and cid slots.
            cell.lac = id.getTac();
            cell.cid = id.getCi();
            cell.signal = ((CellInfoLte) info).getCellSignalStrength().getDbm();
        } else if (info instanceof CellInfoGsm) {
            CellIdentityGsm id = ((CellInfoGsm) info).getCellIdentity();
            cell.lac = id.getLac();
            cell.cid = id.getCid();
            cell.signal = ((CellInfoGsm) info).getCellSignalStrength().getDbm();
        } else if (info instanceof CellInfoWcdma) {
            CellIdentityWcdma id = ((CellInfoWcdma) info).getCellIdentity();
            cell.lac = id.getLac();
            cell.cid = id.getCid();
            cell.signal = ((CellInfoWcdma) info).getCellSignalStrength().getDbm();
        } else if (info instanceof CellInfoCdma) {
            CellIdentityCdma id = ((CellInfoCdma) info).getCellIdentity();
            cell.radioType = "cdma";
            cell.sid = id.getSystemId();
            cell.nid = id.getNetworkId();
            cell.bid = id.getBasestationId();
            cell.signal = ((CellInfoCdma) info).getCellSignalStrength().getDbm();
        } else {
            // Any other cell type is left out of the list.
            return null;
        }
        return cell;
    }

    public boolean hasCellInfo(List<CellInfo> cells) {
        return cells != null && !cells.isEmpty();
    }

    /**
     * Puts the visible cells as "cell_towers"; false when there are none.
     */
    public boolean putCellInfo(JSONObject holder) throws JSONException {
        // Scans afresh on every call, refreshing lastUpdateTime.
        List<CellInfo> cells = getCellInfos();
        if (!hasCellInfo(cells)) {
            // With no cells the holder is left untouched.
            return false;
        }
        JSONArray towers = new JSONArray();
        for (CellInfo cell : cells) {
            JSONObject tower = new JSONObject();
            // Each tower looks like
            // {"radio_type":"gsm","mcc":460,"mnc":1,"lac":...,"cid":...,"signal":-85}; CDMA towers
            // carry sid, nid and bid instead of lac and cid.
            tower.put("radio_type", cell.radioType);
            tower.put("mcc", cell.mcc);
            tower.put("mnc", cell.mnc);
            if ("cdma".equals(cell.radioType)) {
                tower.put("sid", cell.sid);
                tower.put("nid", cell.nid);
                tower.put("bid", cell.bid);
            } else {
                tower.put("lac", cell.lac);
                tower.put("cid", cell.cid);
            }
            tower.put("signal", cell.signal);
            towers.put(tower);
        }
        holder.put("cell_towers", towers);
        return true;
    }
}
