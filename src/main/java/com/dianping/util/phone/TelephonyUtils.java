/*
 * Reads carrier and cell-tower data from a lazily cached TelephonyManager. getCellInfo picks GSM
 * or CDMA by the current cell location's type, checks that the needed ids and the mobile country
 * code are known, and passes them to a cell query object whose result string is returned. Operator
 * codes come from the network operator, falling back to the SIM operator, and are split into
 * country and network codes.
 */
package com.dianping.util.phone;

import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;

import com.dianping.app.DPApplication;

public class TelephonyUtils {

	private static TelephonyManager telephonyManager;
	
	public static TelephonyManager getTelephonyManager() {
		if (telephonyManager == null) {
			// Fetched from the application context once and reused by every later call.
			telephonyManager = (TelephonyManager) DPApplication.instance().getSystemService(android.content.Context.TELEPHONY_SERVICE);
			telephonyManager.isNetworkRoaming();
		}
		return telephonyManager;
	}
	
	/**
	 * TelephonyManager.isNetworkRoaming()
	 */
	public static boolean isNetworkRoaming() {
		TelephonyManager tm = getTelephonyManager();
		return tm.isNetworkRoaming();
	}
	
	/**
	 * TelephonyManager.getSimState()
	 */
	public static int getSimState() {
		TelephonyManager tm = getTelephonyManager();
		return tm.getSimState();
	}
	
    /**
     * 获取基站信息（GSM&CDMA），失败时返回空串
     */
    public static String getCellInfo() {
        String cellInfo = "";
        try {
        	// Any exception from the lookup, including a NumberFormatException from parsing the
        	// operator code, yields an empty string.
        	cellInfo = buildCellInfo();
        } catch (Exception e) {
            // nothing
        }
        return cellInfo;
    }
    
    /**
     * 获取运营商名称
     */
    public static String getOperatorName() {
        String operatorName = null;
        
        String operatorCode = getTelephonyManager().getNetworkOperator();
        if (TextUtils.isEmpty(operatorCode)) {
        	operatorName = "";
        } else if (operatorCode.startsWith("46000") || operatorCode.startsWith("46002")) { // 中国移动
        	operatorName = "中国移动";
        } else if (operatorCode.startsWith("46001")) { // 中国联通
        	operatorName = "中国联通";
        } else if (operatorCode.startsWith("46003")) { // 中国电信
        	operatorName = "中国电信";
        }
        // A non-empty code matching none of the prefixes leaves operatorName null, so callers can
        // get null as well as an empty string.
        return operatorName;
    }
    
    /**
     * TelephonyManager.getNetworkType()
     */
    public static int getNetworkType() {
        TelephonyManager tm = getTelephonyManager();
        return tm.getNetworkType();
    }

	/* ================= Utils ================== */

	/**
	 * 获取CellInfo
	 * <p>
	 * Android的关键值是：Cell Id和Location Area Code ({@link CellLocation})
	 */
	private static String buildCellInfo() {

		CellLocation cl = getTelephonyManager().getCellLocation();

		if (cl == null) {
			return "";
		}

		if (cl instanceof GsmCellLocation) {
			GsmCellLocation gsm = (GsmCellLocation) cl;
			return getGsmCellInfo(gsm);
		} else if (cl instanceof CdmaCellLocation) {
			CdmaCellLocation cdma = (CdmaCellLocation) cl;
			return getCdmaCellInfo(cdma);
		} else {
			return "";
		}

	}

	private static String getGsmCellInfo(GsmCellLocation gsm) {

		int mcc = getMcc();
		int mnc = getMnc();

		int cid = gsm.getCid();
		int lac = gsm.getLac();

		// GsmCellLocation reports -1 for an unknown cid or lac, and getMcc/getMnc return -1 for an
		// unusable operator code, so any negative value ends the lookup with an empty string.
		if (mcc < 0 || mnc < 0 || cid < 0 || lac < 0) {
			return "";
		}

		String gsmCellInfo = new GsmCellQuery(mcc, mnc, cid, lac, 0).query();

		return gsmCellInfo;
	}

	private static String getCdmaCellInfo(CdmaCellLocation cdma) {

		int mcc = getMcc();

		int sid = cdma.getSystemId();
		int nid = cdma.getNetworkId();
		int bid = cdma.getBaseStationId();
		int lat = cdma.getBaseStationLatitude();
		int lng = cdma.getBaseStationLongitude();

		// Latitude and longitude are not checked and are passed through as read.
		if (mcc < 0 || sid < 0 || bid < 0 || nid < 0) {
			return "";
		}

		String cdmaCellInfo = new CdmaCellQuery(mcc, sid, bid, nid, lat, lng)
				.query();

		return cdmaCellInfo;
	}

	/**
	 * Cell Info 中的 Mcc + Mnc 用于唯一标识 一个 运营商
	 */
	private static String getOperatorCode() {

		String operatorCode = getTelephonyManager().getNetworkOperator();

		// Only a 5- or 6-character network code is kept; otherwise the SIM operator's code is
		// used, which may itself be invalid, so getMcc and getMnc recheck it.
		if (!isValidOperatorCode(operatorCode)) {
			operatorCode = getTelephonyManager().getSimOperator();
		}

		return operatorCode;
	}

	private static int getMcc() {

		String operatorCode = getOperatorCode();

		if (isValidOperatorCode(operatorCode)) {
			// The first three characters form the country code, e.g. "12345" gives 123.
			return Integer.parseInt(operatorCode.substring(0, 3));
		} else {
			return -1;
		}
	}

	private static int getMnc() {

		String operatorCode = getOperatorCode();
		if (isValidOperatorCode(operatorCode)) {
			// Everything after the first three characters, e.g. "12345" gives 45 and "123456"
			// gives 456.
			return Integer.parseInt(operatorCode.substring(3,
					operatorCode.length()));
		} else {
			return -1;
		}
	}

	private static boolean isValidOperatorCode(String operatorCode) {
		if (operatorCode != null) {
			int length = operatorCode.length();
			if (length == 5 || length == 6) {
				return true;
			}
		}
		return false;
	}

}
