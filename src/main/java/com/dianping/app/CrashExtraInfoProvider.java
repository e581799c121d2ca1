/*
 * Supplies the crash reporter with its configuration and an extra-info JSON object describing the
 * app, device, session and account. getExtraInfo refreshes a set of fixed keys in one shared
 * JSONObject. Each key has its own try, so a failing lookup only drops that key. putParams writes
 * caller keys into the same object, so they travel with later reports. The static helpers read a
 * map id either from a bundled asset, cached after the first call, or from the name of an entry
 * inside the installed APK.
 */
package com.dianping.app;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.dianping.crashreport.config.CrashConfig;
import com.dianping.dataservice.mapi.impl.DefaultMApiService;
import com.dianping.dataservice.http.NetworkInfoHelper;
import com.dianping.helper.ChannelUtils;
import com.dianping.util.UrlSchemeLog;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONException;
import org.json.JSONObject;

public class CrashExtraInfoProvider implements CrashConfig {
	/**
	 * Reused across calls, so keys from putParams and earlier calls persist; each getExtraInfo
	 * call overwrites only the fixed keys it sets.
	 */
	private JSONObject params = new JSONObject();
	/**
	 * Static, so every instance shares one value; setAppMapId writes this same static field
	 * through the instance.
	 */
	private static String appMapId;

	@Override
	public String getAppMapId() {
		return appMapId;
	}

	public void setAppMapId(String appMapId) {
		this.appMapId = appMapId;
	}

	@Override
	public boolean isDebugMode() {
		return AppConfig.isDebug();
	}

	public Application getApplication() {
		return DPApplication.instance();
	}

	@Override
	public JSONObject getExtraInfo() {
		try {
			params.put("mapId", ChannelUtils.getChannelExtra(DPApplication.instance(), "hash"));
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			final String version = AppConfig.getVersionName();
			// Debug builds get a suffix, so version "X" is reported as "X_debug".
			params.put("appVersion", AppConfig.isDebug() ? version + "_debug" : version);
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			params.put("unionId", StatisticsManager.getInstance().getStatisticsId());
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			params.put("user-agent", AppConfig.userAgent());
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			params.put("deviceid", AppConfig.deviceId());
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			params.put("dpid", getDpid());
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			params.put("sessionid", AppConfig.sessionId());
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			params.put("cityid", DPApplication.instance().cityId());
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			params.put("token", DPApplication.instance().accountService().getToken());
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			params.put("network", new NetworkInfoHelper(DPApplication.instance()).getNetworkInfo());
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			params.put("buildNumber", AppConfig.buildNumber());
		} catch (Exception e) {
			e.printStackTrace();
		}

		return params;
	}

	@Override
	public String getUrlSchemeLogText() {
		String text = "";
		// Each entry is followed by a newline: entries "a" and "b" give "a\nb\n", and an empty log
		// gives "".
		for (String logEntry : UrlSchemeLog.logEntries) {
			text += logEntry + "\n";
		}
		return text;
	}

	public String getDpid() {
		String dpid = null;
		// The "mapi_original" service is preferred; "mapi" is checked only when that service is
		// not a DefaultMApiService, and null is returned if neither is.
		Object o = DPApplication.instance().getService("mapi_original");
		if (o instanceof DefaultMApiService) {
			dpid = ((DefaultMApiService)o).getDpid();
		} else {
			o = DPApplication.instance().getService("mapi");
			if (o instanceof DefaultMApiService) {
				dpid = ((DefaultMApiService)o).getDpid();
			}
		}
		return dpid;
	}

	/**
	 * 增加额外的key、value
	 */
	public void putParams(Map<String, String> extras){
		// A failed put is logged and skipped, so the remaining keys are still added.
		for(String key : extras.keySet()){
			try {
				params.put(key, extras.get(key));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	private static boolean assetsLoaded = false;
	private static String assetMapId = "";

	public static String readMapIdFromAssets() {
		// The flag is set even when the asset is missing or unreadable, so every later call
		// returns "" without retrying.
		if (!assetsLoaded) {
			InputStream in = null;
			try {
				in = DPApplication.getContext().getAssets().open("appmapid.txt");
				byte[] buffer = new byte[256];
				// A single read of at most 256 bytes, decoded with the platform default charset;
				// anything past that first read is not included.
				int length = in.read(buffer);
				if (length > 0) {
					assetMapId = new String(buffer, 0, length);
				}

			} catch (Exception e) {
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			assetsLoaded = true;
		}
		return assetMapId;
	}

    // 从APK中名为 META-INF/<key>_<value> 的条目读取 value
    public static String readMetaInfo(final String key, final Context context ) {
        String mapId = "";
        // For key "channel" the prefix is "META-INF/channel_", so an entry named
        // "META-INF/channel_abc" yields "abc".
        String prefix = "META-INF/" + key + "_";
        ApplicationInfo appinfo = context.getApplicationInfo();
        String sourceDir = appinfo.sourceDir;

        ZipFile zipfile = null;
        try {
            zipfile = new ZipFile(sourceDir);
            Enumeration<?> entries = zipfile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = ((ZipEntry) entries.nextElement());
                String entryName = entry.getName();

                // The first entry whose name contains the prefix wins; the result is "" if none
                // matches or the APK cannot be opened.
                if (entryName.contains(prefix)) {
                    mapId = entryName.replace(prefix,"");
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally{
            if(zipfile != null)
                try {
                    zipfile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }
        return mapId;
    }
}
