/*
 * Singleton that resolves the device dpid from two sources and tells listeners when it changes. A
 * SwitchConfig flag chooses the mode. When the flag is on, the value is loaded from
 * SharedPreferences, fetched through an asynchronous getdpid.bin request on a background looper,
 * and persisted. In that mode only this source notifies listeners, and OneId's answer is only a
 * fallback. When the flag is off, each lookup takes the value OneIdManager returns, and only OneId
 * callbacks notify. Every notification decision is reported to the monitor service with a code
 * combining source and status.
 */
package com.dianping.app;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.dianping.archive.DPObject;
import com.dianping.config.SwitchConfig;
import com.dianping.dataservice.DataRequest;
import com.dianping.dataservice.DataResponse;
import com.dianping.dataservice.RequestListener;
import com.dianping.dataservice.mapi.CacheType;
import com.dianping.dataservice.mapi.MapiRequest;
import com.dianping.dataservice.mapi.MapiRequestFactory;
import com.dianping.dataservice.mapi.MapiResponse;
import com.dianping.monitor.MonitorService;
import com.dianping.nvnetwork.NetworkEnv;
import com.dianping.util.BackgroundLooper;
import com.dianping.util.Log2;
import com.meituan.android.common.unionid.oneid.OneIdManager;
import com.meituan.android.common.unionid.oneid.cache.StringCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 管理dpid的获取、缓存与变更通知
 */
public class DpidManager {
	private static final String DPID_KEY = "dpid";
	private static final String SET_DPID_PATH = "app.example/setdpid.call";
	private static final String ONEID_HANDLER_PATH = "app.example/oneidhandler.call";
	/**
	 * Default for the "dpid" switch when SwitchConfig has no value for it.
	 */
	private static final boolean DEBUG_ENABLED = false;

	/**
	 * Status codes are added to SOURCE_* codes in monitorDpid.
	 */
	private static final int STATUS_OK = 1; // 有dpid
	private static final int STATUS_NULL = 2; // 无dpid, dpid = null
	private static final int STATUS_EMPTY = 3; // 无dpid, dpid = ""

	/**
	 * Added to a STATUS_* value, giving codes 11–13 when listeners were notified and 21–23 when
	 * they were not.
	 */
	private static final int SOURCE_CHANGED = 10;
	private static final int SOURCE_UNCHANGED = 20;

	/**
	 * Volatile so the double-checked locking in getInstance publishes a fully built instance.
	 */
	private static volatile DpidManager instance = null;
	private final List<DpidListener> listeners = new ArrayList<DpidManager.DpidListener>();
	private Handler handler = new Handler(BackgroundLooper.getLooper());
	private MonitorService monitor;
	private String dpid = null;
	private String oneIdDpid = null;
	
	/**
	 * Set inside the posted runnable and cleared by both callbacks; while non-null, requestDpid
	 * does not start another request.
	 */
	private volatile MapiRequest pendingRequest;

	public interface DpidListener {
		void onDpidChanged(String newDpid, String oldDpid);
	}

	public static DpidManager getInstance() {
		if (instance == null) {
			synchronized (DpidManager.class) {
				if (instance == null) {
					instance = new DpidManager();
				}
			}
		}
		return instance;
	}

	private DpidManager() {
		// With the switch off, dpid stays null and the persisted value is ignored.
		if (SwitchConfig.getInstance().getBoolean(DPID_KEY, DEBUG_ENABLED)) {
			Context context = DPApplication.instance();
			dpid = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getString(DPID_KEY, null);
		}

		OneIdManager.getInstance(DPApplication.instance()).start();
		OneIdManager.getInstance(DPApplication.instance()).addCallback(new StringCallback() {
			@Override
			public void onResult(String dpid) {
				oneIdDpid = dpid;
				// OneId results report "" as the old value because that source keeps no previous
				// value here.
				notifyListeners(true, "", dpid);
			}
		});
	}

	/**
	 * 获取dpid的接口
	 */
	public String getDpid() {
		return resolveDpid(true);
	}

	/**
	 * 获取dpid的接口
	 *
	 * @param request 是否尝试在dpid为null时触发一次getdpid.bin
	 */
	public String resolveDpid(boolean request) {
		String result;
		if (SwitchConfig.getInstance().getBoolean(DPID_KEY, DEBUG_ENABLED)) {
			// The request is only started; this call returns immediately with whatever is known
			// now.
			if (dpid == null && request) {
				requestDpid(false);
			}
			if (dpid == null) {
				logDpid("getDpid hit dpid:" + dpid + " mDpidFromOne:" + oneIdDpid);
				// Until getdpid.bin succeeds, a OneId result is used; otherwise null is returned.
				if (oneIdDpid != null) { // 如果oneid已经请求回来了，用它
					return oneIdDpid;
				}
			}
			result = dpid;
		} else {
			// With the switch off, every call goes back to OneId, so oneIdDpid is refreshed on
			// each lookup.
			result = fetchOneIdDpid();
		}
		return result;
	}

    // 通过OneId获取dpid
    private String fetchOneIdDpid() {
        String uuid = AppConfig.getUuid();
        String androidId = AppConfig.androidId(DPApplication.instance());
        String deviceId = AppConfig.serialNumber();
        String wifiMacAddress = AppConfig.wifiMac();
        String simSerialNumber = AppConfig.simSerialNumber();

		// The scheduler reads (os, appId, appVersion, uuid, extra); the device identifiers go in extra.
		JSONObject extra = new JSONObject();
		// Chained puts; if one throws, the keys after it are left out.
		try {
			extra.put("androidId", androidId).put("serialNumber", deviceId).put("wifiMac", wifiMacAddress)
					.put("simSerialNumber", simSerialNumber);
		} catch (JSONException ignored) {
		}
		oneIdDpid = OneIdManager.getInstance(DPApplication.instance()).sendRequestWithExtra("android",
				String.valueOf(NetworkEnv.appId()),
				AppConfig.getVersionName(),
				uuid,
				extra.toString());
		logDpid("getOneIdByDpid mDpidFromOne : " + oneIdDpid);
		return oneIdDpid;
	}

    // 更新dpid并写入SharedPreferences
	private void updateDpid(String dpid) {
        // Null, empty or unchanged values are ignored, so listeners hear only real changes and
        // preferences are not rewritten.
        if (TextUtils.isEmpty(dpid) || dpid.equals(this.dpid)) {
            return;
        }
        String oldDpid = this.dpid;
		this.dpid = dpid;

		Context context = DPApplication.instance();
		// apply() writes asynchronously; the constructor reads this key back on the next start
		// when the switch is on.
		context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit().putString(DPID_KEY, dpid).apply();
		notifyListeners(false, oldDpid, dpid);
		
	}

	// 异步 getdpid.bin 请求
	public synchronized void requestDpid(final boolean force) {
		// Returns early when the switch is off, when a dpid is already known and force is false,
		// or when a request is already recorded as pending.
		if (!SwitchConfig.getInstance().getBoolean(DPID_KEY, DEBUG_ENABLED)) {
			return;
		}
		if (!force && dpid != null) {
			return;
		}
		if (pendingRequest != null) {
			return;
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				// The URL is built inside the runnable, so the device identifiers are read on the
				// background looper thread.
				String path = "http://m.api.app.example/getdpid.bin?imei=" + AppConfig.imei()
						+ "&uuid=" + AppConfig.getUuid()
						+ "&androidid=" + AppConfig.androidId(DPApplication.instance())
						+ "&serialnumber=" + AppConfig.serialNumber()
						+ "&wifimac=" + AppConfig.wifiMac();
				pendingRequest = MapiRequestFactory.mapiGet(path, CacheType.DAILY);
				DPApplication.instance().mapiService().exec(pendingRequest, new RequestListener() {
					@Override
					public void onRequestFailed(DataRequest request, DataResponse result) {
						handleFailure((MapiRequest) request, (MapiResponse) result);
					}

					@Override
					public void onRequestFinish(DataRequest request, DataResponse result) {
						handleSuccess((MapiRequest) request, (MapiResponse) result);
					}

					public void handleSuccess(MapiRequest request, MapiResponse result) {
						pendingRequest = null;
						// The response is cast to DPObject, and its "DPID" field goes through
						// updateDpid, which drops empty values.
						String dpid = ((DPObject) result.result()).getString("DPID");
						updateDpid(dpid);
						logDpid("getdpid.bin, DPID=" + dpid);
					}

					public void handleFailure(MapiRequest request, MapiResponse result) {
						pendingRequest = null;
						logDpid("getdpid.bin fail!");
					}
				});
			}
		});
	}
	
	private void notifyListeners(final boolean fromOneId, final String oldDpid, final String dpid) {
		// 开关打开时，仅getdpid.bin的结果通知监听者
		// 开关关闭时，仅OneId的结果通知监听者
		boolean sendNotify;
		if (SwitchConfig.getInstance().getBoolean(DPID_KEY, DEBUG_ENABLED)) {
			sendNotify = !fromOneId;
		} else {
			sendNotify = fromOneId;
		}
		// Monitoring runs whether or not listeners are notified.
		monitorDpid(fromOneId, sendNotify, dpid);

		if (sendNotify) {
			synchronized (listeners) {
				// Listeners run under the list lock, on the thread that delivered the result.
				for (int i = 0; i < listeners.size(); i++) {
					listeners.get(i).onDpidChanged(dpid, oldDpid);
				}
			}
		}
	}

    private void monitorDpid(final boolean fromOneId, final boolean changed, final String dpid) {
        String path = SET_DPID_PATH;
        if (fromOneId) {
            path = ONEID_HANDLER_PATH;
        }
        // A getdpid.bin result "abc" that notifies gives SET_DPID_PATH with 10+1=11; a null OneId
        // result with the switch on gives ONEID_HANDLER_PATH with 20+2=22.
        int source = SOURCE_UNCHANGED;
        if (changed) {
            source = SOURCE_CHANGED;
        }
        int status = STATUS_OK;
        if (dpid == null) {
            status = STATUS_NULL;
        } else if ("".equals(dpid)) {
            status = STATUS_EMPTY;
        }
        source += status;
        // The monitor service is looked up lazily on first use and then reused.
        if (monitor == null) {
			monitor = (MonitorService) DPApplication.instance().getService("monitor");
		}
		monitor.pv4(System.currentTimeMillis(), path, 0, 0, source, 0, 0, 0, null, null);
		logDpid("monitorDpid : " + path + " " + source);
	}

	private void logDpid(final String log) {
		Log2.debug("DpIdManager", log);
	}

	/**
	 * Null is ignored; the same listener added twice is called twice.
	 */
	public void addListener(DpidListener listener) {
		if (listener != null) {
			synchronized (listeners) {
				listeners.add(listener);
			}
		}
	}

	public void removeListener(DpidListener listener) {
		if (listener != null) {
			synchronized (listeners) {
				listeners.remove(listener);
			}
		}
	}
}
