/*
 * Carries out one location request in the background. doInBackground first tries the locator's
 * cache; otherwise it gathers device, cell and Wi-Fi data into a JSON holder, prepares the cache
 * key and entry for this request, and posts the holder through Retrofit when the locator has an
 * API, or through HttpClient otherwise. onPostExecute passes the result to deliverLocation, which
 * adds extras to a valid fix, stores it in the shared cache and database through AddInfoRunnable
 * and PureCgiRunnable, dispatches it and clears the locator's requesting flag. Failures come back
 * as the empty location wrapped with a status code, not as exceptions.
 */
package com.meituan.android.common.locate.gears;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.location.Location;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.PowerManager;
import android.os.SystemClock;
import android.text.TextUtils;

import com.meituan.android.common.locate.MtLocation;
import com.meituan.android.common.locate.log.LogHelper;
import com.meituan.android.common.locate.provider.CellInfo;
import com.meituan.android.common.locate.provider.ErrorLogger;
import com.meituan.android.common.locate.provider.LocationCollector;
import com.meituan.android.common.locate.provider.MockDetector;
import com.meituan.android.common.locate.provider.SdkInfo;
import com.meituan.android.common.locate.offline.OfflineDataDownloader;
import com.meituan.android.common.locate.reporter.ReporterUtils;
import com.meituan.android.common.locate.util.AsyncTaskBase;
import com.meituan.android.common.locate.util.LocationUtils;
import com.meituan.android.common.locate.util.LogUtils;
import com.meituan.android.common.locate.util.WorkerExecutor;
import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.RequestBody;
import com.sankuai.meituan.retrofit2.RequestBodyBuilder;
import com.sankuai.meituan.retrofit2.Response;
import com.sankuai.meituan.retrofit2.ResponseBody;

import java.net.SocketException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * This class represents the AsyncTask of request Location
 */
class LocateTask extends AsyncTaskBase<Void, Void, Location> {
    final boolean autoLocate;
    /**
     * Taken from requestCounter; sent as reqid and stored with the cache entry.
     */
    private int requestId;
    /**
     * Set for the retry after the cache load: the task answers from the cache or returns null, and
     * never contacts the server.
     */
    final boolean skipNetwork;
    /**
     * Chooses the encoded body over plain JSON; the retry after a decode error passes false.
     */
    final boolean encrypt;
    final GearsLocator locator;
    /**
     * Set only for requests that are not auto-locate and only once the cache has loaded;
     * deliverLocation and AddInfoRunnable read it, and a null or empty key means nothing is
     * cached.
     */
    String cacheKey;
    String cgiKey;
    /**
     * Built for every request that is not auto-locate, from the scan or connected AP and the cells
     * at request time; it gets its location only in deliverLocation.
     */
    GearsLocator.CacheEntry cacheEntry;

    LocateTask(GearsLocator gearsLocator, boolean autoLocate, boolean skipNetwork, boolean encrypt) {
        locator = gearsLocator;
        this.autoLocate = autoLocate;
        this.skipNetwork = skipNetwork;
        this.encrypt = encrypt;
        this.requestId = locator.requestCounter.addAndGet(1);
    }

    @Override
    protected void onPostExecute(Location location) {
        deliverLocation(location);
    }

    @Override
    protected Location doInBackground(Void... arg) {
        Location cachedLocation = null;
        LogUtils.d("GearsLocator post isAutoLocate" + autoLocate);
        //check cache
        if (!autoLocate) {
            // Only requests that are not auto-locate reach this check, so the timer always goes to
            // the server; the lookup holds the locator's lock.
            if (locator.cacheLoaded) {
                synchronized (locator.lock) {
                    cachedLocation = locator.getValidCachedLocation();
                }
            }
        }
        if (autoLocate) {
            locator.locationRecorder.record();
        }
        if (cachedLocation != null) {
            LogUtils.d("Gears notify Valid Cached");
            locator.requesting = false;
            return new MtLocation(cachedLocation, 0);
        }
        // A cache-only task stops here when the cache has no hit, without posting.
        if (skipNetwork) {
            cancel();
            locator.requesting = false;
            return null;
        }
        // Only logged: requesting is cleared, but the request is still attempted, so
        // notifyLocationChange may start another task while this one runs.
        if (!LocationUtils.isNetworkConnected(locator.context)) {
            LogUtils.d("network unconnected!");
            locator.requesting = false;
            LogHelper.record("GearsLocator", "network unconnected, but still continue networking");
        }
        // A gap under 300 ms is only logged; nothing is throttled.
        if (SystemClock.elapsedRealtime() - locator.lastLocateTime < 300) {
            LogUtils.d("post gap is too short");
            LogHelper.record("GearsLocator", "post gap too short");
        }
        locator.lastLocateTime = SystemClock.elapsedRealtime();
        LogUtils.d("lastLocateTime: " + locator.lastLocateTime);
        LogUtils.d("Gears notify post");
        final String NETWORK_TYPE_MOBILE = "mobile";
        final String NETWORK_TYPE_WIFI = "wifi";
        Location location = null;
        JSONObject holder = new JSONObject();
        try {
            holder.put("version", "2.1.6");
            holder.put("request_address", true);
            holder.put("request_indoor", true);
            holder.put("process_name", locator.processName);
            holder.put("appname", locator.appInfo.appName);
            holder.put("appver", locator.appInfo.appVersion);
            holder.put("auth_key", locator.authKey);
            holder.put("model", Build.MODEL);
            holder.put("osver", Build.VERSION.RELEASE);
            // nettype is wifi whenever a connected Wi-Fi exists and mobile otherwise.
            holder.put("nettype", locator.wifiInfoProvider.getConnectedWifi() == null ? NETWORK_TYPE_MOBILE : NETWORK_TYPE_WIFI);
            holder.put("lackperm", LocationUtils.checkLocateLackPermission(locator.context));
            holder.put("app_bg", LocationUtils.isAppRunningInBackground(locator.context) ? "1" : "0");
            holder.put("roaming", locator.wifiInfoProvider.isRoaming() ? "1" : "0");
            holder.put("wifi_enabled", locator.wifiInfoProvider.isWifiEnabled() ? "1" : "0");
            holder.put("request_cityid", locator.requestCityId);
            // Identifiers for up to three SIM slots; a failure skips the rest of this block but
            // not the request.
            try {
                if (locator.telephonyInfo != null) {
                    holder.put("deviceid", locator.telephonyInfo.getDeviceId(0));
                    holder.put("imsi1", locator.telephonyInfo.getSubscriberId(0));
                    LogUtils.d("IMEI1: " + locator.telephonyInfo.getDeviceId(0));
                    LogUtils.d("IMSI1: " + locator.telephonyInfo.getSubscriberId(0));
                    LogUtils.d("support dual sim？" + locator.telephonyInfo.isDualSim());
                    if (locator.telephonyInfo.isDualSim()) {
                        holder.put("deviceid2", locator.telephonyInfo.getDeviceId(1));
                        holder.put("imsi2", locator.telephonyInfo.getSubscriberId(1));
                        LogUtils.d("IMEI2: " + locator.telephonyInfo.getDeviceId(1));
                        LogUtils.d("IMSI2: " + locator.telephonyInfo.getSubscriberId(1));
                    }
                    if (locator.telephonyInfo.getPhoneCount() > 2) {
                        holder.putOpt("deviceid3", locator.telephonyInfo.getDeviceId(2));
                        LogUtils.d("IMEI3: " + locator.telephonyInfo.getDeviceId(2));
                    }
                }
            } catch (Exception e) {
                LogUtils.d("getDeviceId exception: " + e.getMessage());
            }
            try {
                PowerManager pm = (PowerManager) locator.context.getSystemService(Context.POWER_SERVICE);
                holder.put("isScreenOn", pm.isScreenOn() ? 1 : 0);
            } catch (Exception e) {
                LogUtils.d("isScreenOn exception : " + e.getMessage());
            }
            holder.put("buildserial", Build.SERIAL);
            holder.put("sdkver", SdkInfo.getInstance().getSdkVersion());
            holder.put("reqid", requestId);
            holder.put("vpn", LocationUtils.checkVPNConnected(locator.context) ? 1 : 0);
            holder.put("request_from", autoLocate ? "autoloc" : "");
            LogUtils.d("GearsLocator authKey is set");
            // Each provider writes its data into holder and reports whether it had any; the pair
            // decides below whether a request can be made.
            boolean hasRadioInfo = locator.radioInfoProvider.putCellInfo(holder);
            if (locator.telephonyInfo != null && locator.telephonyInfo.isDualSim() && locator.dualSimHelper != null) {
                locator.dualSimHelper.putSimInfo(holder, 1);
            }
            boolean hasWifiInfo = locator.wifiInfoProvider.putWifiInfo(holder);
            if (locator.scanHelper != null) {
                locator.scanHelper.putState(holder);
                locator.scanHelper.putScanResult(holder);
            }

            // The last GPS record feeds the ismock flag, the gps object and gpsage.
            MockDetector.GpsRecord mockinfo = MockDetector.getLastGps();
            holder.put("ismock", LocationUtils.isMockGps(locator.context, mockinfo != null ? mockinfo.location : null) ? 1 : 0);
            holder.put("colver", ReporterUtils.getVersion());
            if (mockinfo != null && mockinfo.location != null) {
                JSONObject mockObject = new JSONObject();
                mockObject.put("glat", mockinfo.location.getLatitude());
                mockObject.put("glon", mockinfo.location.getLongitude());
                mockObject.put("gaccu", mockinfo.location.getAccuracy());
                mockObject.put("gspeed", mockinfo.location.getSpeed());
                holder.put("gps", mockObject);
            }
            if (locator.lastLocation != null) {
                JSONObject lastJSONObject = new JSONObject();
                lastJSONObject.put("lat", locator.lastLocation.latitude);
                lastJSONObject.put("lon", locator.lastLocation.longitude);
                lastJSONObject.put("accu", locator.lastLocation.accuracy);
                // Age is sent in milliseconds since the fix's wall-clock time.
                lastJSONObject.put("age", System.currentTimeMillis() - locator.lastLocation.time);
                holder.put("lastloc", lastJSONObject);
            }
            if (locator.uploadTrackList) {
                LogUtils.d("GearsLocator upload trasklist");
                JSONArray trackList = new JSONArray();
                JSONObject trackItem;
                long currTime = System.currentTimeMillis();
                ArrayList<LocationUtils.TrackPoint> mList = LocationUtils.getTrackList();
                // Iterates while holding the list's own monitor, so writers that synchronize on
                // the same list cannot change it during the loop.
                synchronized (mList) {
                    for (LocationUtils.TrackPoint aList : mList) {
                        trackItem = new JSONObject();
                        trackItem.put("track_ver", "3");
                        trackItem.put("lat", aList.lat);
                        trackItem.put("lon", aList.lon);
                        trackItem.put("provider", aList.provider);
                        trackItem.put("sub_provider", aList.subProvider);
                        trackItem.put("accu", aList.accuracy);
                        trackItem.put("age", currTime - aList.time);
                        trackItem.put("use_age", SystemClock.elapsedRealtime() - aList.elapsedTime); // 相对时间
                        trackItem.put("coord_type", aList.coordType);
                        trackList.put(trackItem);
                    }
                }
                holder.put("tracks", trackList);
            }
            if (mockinfo != null) {
                holder.put("gpsage", String.valueOf(SystemClock.elapsedRealtime() - mockinfo.elapsedTime));
            }
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            boolean isBhtOpen = false;
            if (adapter != null) {
                isBhtOpen = adapter.isEnabled();
            }
            holder.put("bht", isBhtOpen ? "1" : "0");
            JSONObject extras = new JSONObject();
            // Access points are uploaded once per preference store: after the first non-null list,
            // the flag suppresses them in later requests.
            boolean hasUploadAccessPoints = locator.prefs.getBoolean("upload_access_points", false);
            LogUtils.d("Gears upload_access_points : " + hasUploadAccessPoints);
            if (!hasUploadAccessPoints) {
                JSONArray accessPoints = locator.wifiInfoProvider.getAccessPoints();
                if (accessPoints != null) {
                    extras.put("mem_access_points", accessPoints);
                    locator.prefs.edit().putBoolean("upload_access_points", true).apply();
                }
            }
            holder.put("extras", extras);
            // Status 2 when neither cell nor Wi-Fi data was written into the holder.
            if (!hasRadioInfo && !hasWifiInfo) {
                LogUtils.d("error: no hasRadioInfo or hasWifiInfo,so no request");
                LogHelper.record("GearsLocator", "no radioInfo and wifiInfo");
                ErrorLogger.report("no request");
                return new MtLocation(locator.emptyLocation, 2);
            }
            long elaspTime = SystemClock.elapsedRealtime();
            LogUtils.d("Gears elapstime: " + elaspTime);
            // Seconds since the last cell update, capped at 127: 200 s is sent as 127 and 45 s as
            // 45.
            long cgiage = (elaspTime - locator.radioInfoProvider.getLastUpdateTime()) / 1000;
            if (cgiage > 127) {
                cgiage = 127;
            }
            holder.put("cgiage", (int) cgiage);
            // Same cap for the age of the last Wi-Fi scan.
            long wifiage = (elaspTime - locator.wifiInfoProvider.getLastScanTime()) / 1000;
            if (wifiage > 127) {
                wifiage = 127;
            }
            holder.put("wifiage", (int) wifiage);
            LogUtils.d("Gears cgiage: " + cgiage);
            LogUtils.d("Gears wifiage: " + wifiage);

            // Prepares caching for requests that are not auto-locate: the key for the current
            // environment and, when that key does not end in CGI, also the pure CGI key, so
            // deliverLocation can cache the cell-only fix separately.
            if (!autoLocate) {
                if (locator.cacheLoaded) {
                    synchronized (locator.lock) {
                        locator.trimCacheIfNeeded();
                        cacheKey = locator.buildCacheKey(hasWifiInfo, locator.radioInfoProvider.getCellInfos());
                        //check cacheKey
                        if (!cacheKey.endsWith("CGI")) {
                            cgiKey = locator.buildCacheKey(false, locator.radioInfoProvider.getCellInfos());
                        }
                        // The list is created now so deliverLocation finds it; a list with more
                        // than 50 entries is emptied in memory and in the database.
                        if (!locator.locationCache.containsKey(cacheKey)) {
                            locator.locationCache.put(cacheKey, new ArrayList<GearsLocator.CacheEntry>());
                            LogUtils.d("gearsInfoMap put new key : " + cacheKey);
                        } else {
                            //check key-value exceed maximum
                            List<GearsLocator.CacheEntry> gearsInfoList = locator.locationCache.get(cacheKey);
                            if (gearsInfoList == null || gearsInfoList.size() <= 50) {
                                //do nothing
                            } else {
                                gearsInfoList.clear();
                                locator.dbManager.delete(cacheKey);
                            }
                        }
                    }
                }
                List<ScanResult> apList = locator.wifiInfoProvider.getScanResults();
                // With no scan results but an active Wi-Fi connection, only the connected AP is
                // recorded. Its BSSID is also used as the SSID, and frequency is 0 below API 21,
                // where WifiInfo.getFrequency is unavailable.
                if ((apList == null || apList.size() == 0) && locator.wifiInfoProvider.isWifiConnected()) {
                    WifiInfo wifiConenctInfo = locator.wifiInfoProvider.getConnectedWifi();
                    List<GearsLocator.CacheEntry.WifiApInfo> apInfo = new ArrayList<>();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        apInfo.add(new GearsLocator.CacheEntry.WifiApInfo(wifiConenctInfo.getBSSID(), wifiConenctInfo.getBSSID(), "", wifiConenctInfo.getRssi(), wifiConenctInfo.getFrequency()));
                    } else {
                        apInfo.add(new GearsLocator.CacheEntry.WifiApInfo(wifiConenctInfo.getBSSID(), wifiConenctInfo.getBSSID(), "", wifiConenctInfo.getRssi(), 0));
                    }
                    cacheEntry = new GearsLocator.CacheEntry(requestId, apInfo, locator.radioInfoProvider.getCellInfos(), GearsLocator.CacheEntry.WifiApInfo.class);
                } else {
                    cacheEntry = new GearsLocator.CacheEntry(requestId, locator.wifiInfoProvider.getScanResults(), locator.radioInfoProvider.getCellInfos(), ScanResult.class);
                }
            }
        } catch (Throwable e) {
            // Any failure while gathering parameters clears requesting and ends the request with
            // status 3.
            locator.requesting = false;
            LogUtils.log(this.getClass(), e);
            LogHelper.record("GearsLocator", "get parameters exception: " + e.getMessage());
            return new MtLocation(locator.emptyLocation, 3);
        }

        // Second guard: even when a provider reported data, the holder must contain one of the
        // signal keys.
        boolean hasSignalInfo = locator.hasSignalInfo(holder);
        if (!hasSignalInfo) {
            LogUtils.d("error checkHolderHasSignal false");
            LogHelper.record("GearsLocator", "checkHolderHasSignal false");
            return new MtLocation(locator.emptyLocation, 3);
        }
        // The query carries the persisted uuid, or a fixed default when none is stored.
        String finalUri = "https://api.locate.example/locate/v2/sdk/loc?ci=" + locator.prefs.getString("uuid", "defaultUserId");
        byte[] sendData = null;
        LogUtils.d("GearsLocator post URI: " + finalUri);
        LogUtils.d("holder string: " + holder.toString());
        // sendData stays null when encoding fails, and both transport paths then send the plain
        // body.
        if (encrypt) {
            sendData = locator.encryptRequest(holder.toString());
        }
        // Retrofit path: the uuid is passed to the API call, and the body is always labelled
        // text/plain.
        if (locator.api != null) {
            //Using Retrofit
            Call<ResponseBody> call;
            if (encrypt && sendData != null) {
                RequestBody requestBody = RequestBodyBuilder.build(sendData, "text/plain");
                call = locator.api.sendWithGzipped(locator.prefs.getString("uuid", "defaultUserId"), requestBody);
            } else {
                RequestBody requestBody = RequestBodyBuilder.build(holder.toString().getBytes(), "text/plain");
                call = locator.api.sendWithPlain(locator.prefs.getString("uuid", "defaultUserId"), requestBody);
            }
            Response response;
            try {
                // Synchronous call, made on the task's background thread.
                response = call.execute();
            } catch (SocketException e) {
                LogUtils.d("GearsLocator http operator Hijack: " + e.getMessage());
                LogHelper.record("GearsLocator", "http operator hijack: "
                        + e.getMessage());
                ErrorLogger.report("retrofit socketException " + e.getMessage());
                // SocketException is reported separately as status 14; other failures become
                // status 4.
                return new MtLocation(locator.emptyLocation, 14);
            } catch (Throwable throwable) {
                LogUtils.d("GearsLocator retrofit request error: " + throwable.getMessage());
                LogHelper.record("GearsLocator", "retrofit request error: " + throwable.getMessage());
                ErrorLogger.report("retrofit request error " + throwable.getMessage());
                return new MtLocation(locator.emptyLocation, 4);
            }
            // A successful HTTP status hands the body to the locator's parseResponse; any other
            // status gives 6.
            if (response.isSuccessful()) {
                return this.locator.handleRetrofitResponse(response);
            } else {
                LogUtils.d("GearsLocator retrofit response failed");
                LogHelper.record("GearsLocator", "retrofit response failed");
                ErrorLogger.report("retrofit response fail " + response.message());
                return new MtLocation(locator.emptyLocation, 6);
            }
        } else {
            //Using HttpClient
            HttpPost request;
            // HttpClient path: headers tell the server whether the body is encoded, and the
            // locator itself is the response handler, so parseResponse produces the result.
            try {
                request = new HttpPost(finalUri);
                final String HEADER_GZIPPED_CONTENT = "gzipped";
                final String ENCRYPTED_VERSION = "encryptv";
                if (encrypt && sendData != null) {
                    //tell the server that the request is gzipped
                    request.addHeader(HEADER_GZIPPED_CONTENT, "1");
                    //encrypt request
                    request.addHeader(ENCRYPTED_VERSION, "1");
                    ByteArrayEntity byteArrayEntity = new ByteArrayEntity(sendData);
                    byteArrayEntity.setContentType("application/octet-stream");
                    request.setEntity(byteArrayEntity);
                } else {
                    //tell the server that the request is not gzipped
                    request.addHeader(HEADER_GZIPPED_CONTENT, "0");
                    request.setEntity(new StringEntity(holder.toString(), "UTF-8"));
                }
                long startTime = SystemClock.elapsedRealtime();
                location = locator.httpClient.execute(request, locator);
                LogUtils.d("this post cost time: " + (SystemClock.elapsedRealtime() - startTime));
            } catch (java.net.SocketException e) {
                LogUtils.d("GearsLocator http operator Hijack: " + e.getMessage());
                LogHelper.record("GearsLocator", "http operator hijack: "
                        + e.getMessage());
                ErrorLogger.report("socketException " + e.getMessage());
                location = new MtLocation(locator.emptyLocation, 14);
            } catch (Throwable throwable) {
                // Unlike the SocketException branch, this one clears requesting before returning
                // status 4.
                locator.requesting = false;
                LogUtils.log(this.getClass(), throwable);
                ErrorLogger.report("request error " + throwable.getMessage());
                location = new MtLocation(locator.emptyLocation, 4);
            }
        }
        return location;
    }

    /**
     * A fix accepted by LocationUtils.locCorrect is passed to the collector and the location
     * store, given step, type, from and current Wi-Fi extras, sent for geohashing and offline
     * download, and cached. The fix is then dispatched whether or not it was accepted, and
     * requesting is cleared last.
     */
    protected void deliverLocation(Location location) {
        if (LocationUtils.locCorrect(location)) {
            try {
                LocationCollector.getInstance().onLocation(location);
                locator.locationStore.onGearsLocation(location);
            } catch (Throwable e) {
                LogUtils.log(e);
            }
            try {
                Bundle bundle = location.getExtras();
                if (bundle == null) {
                    bundle = new Bundle();
                    location.setExtras(bundle);
                }
                bundle.putInt("step", 1);
                bundle.putInt("type", 1);
                // Cached hits already carry from=db, so only fresh server fixes are marked post.
                if (TextUtils.isEmpty(bundle.getString("from"))) {
                    bundle.putString("from", "post");
                }
                bundle.putParcelableArrayList("wifiInfo", (ArrayList<? extends Parcelable>) locator.wifiInfoProvider.getScanResults());
                bundle.putParcelable("connectWifi", locator.wifiInfoProvider.getConnectedWifi());
                //add GeoHash
                WorkerExecutor.getInstance().execute(new GeoHashRunnable(this, location));
                //offline data collection
                if (locator.useOffline) {
                    try {
                        List<CellInfo> cellInfos = locator.radioInfoProvider.getCellInfos();
                        String networkType = null;
                        if (cellInfos != null) {
                            if (cellInfos.size() != 0) {
                                networkType = cellInfos.get(0).radioType;
                            }
                        }
                        OfflineDataDownloader.getInstance(locator.context, locator.httpClient).onLocationGot(location, networkType);
                    } catch (Exception e) {
                        LogUtils.d("OfflineDataDownloader onLocationGot exception: " + e.getMessage());
                    }
                }
                //get cellinfocaches
                if (locator.locationCache != null && locator.cacheLoaded) {
                    // Cache updates need a loaded cache and run under lock, as do the reads in
                    // getValidCachedLocation.
                    synchronized (locator.lock) {
                        if (!TextUtils.isEmpty(cacheKey)) {
                            ArrayList<GearsLocator.CacheEntry> gearsInfoList = locator.locationCache.get(cacheKey);
                            if (gearsInfoList != null && cacheEntry != null && location != null) {
                                String provider = location.getProvider();
                                // Only fixes parsed from a server reply (provider gears) are
                                // cached. A CGI key keeps just the newest entry, while WIFI and
                                // MIX keys append. The database write runs on a worker thread
                                // through AddInfoRunnable.
                                if (GearsLocator.PROVIDER_GEARS.equalsIgnoreCase(provider)) {
                                    cacheEntry.setLocation(location);
                                    if (cacheKey.endsWith("CGI")) {
                                        if (gearsInfoList.size() != 0) {
                                            gearsInfoList.clear();
                                            LogUtils.d("GearsInfo list clear");
                                        }
                                    }
                                    gearsInfoList.add(cacheEntry);
                                    if (locator.dbManager != null) {
                                        WorkerExecutor.getInstance().execute(new AddInfoRunnable(this));
                                    }
                                }
                            }
                        }
                        //pure cgi add
                        if (!TextUtils.isEmpty(cgiKey)
                                && !locator.locationCache.containsKey(cgiKey)) {
                            // Pure CGI entry: added only when the response carried cgiCoord and
                            // nothing is cached under cgiKey yet. It is built from those cell-only
                            // coordinates with an empty AP list and written to the database
                            // through PureCgiRunnable.
                            Bundle backBundle = location.getExtras();
                            Bundle cgiBundle = backBundle.getBundle("cgiCoord");
                            if (backBundle != null && cgiBundle != null) {
                                ArrayList<GearsLocator.CacheEntry> gearsInfoList = locator.locationCache.get(cgiKey);
                                if (gearsInfoList == null) {
                                    gearsInfoList = new ArrayList<>();
                                    locator.locationCache.put(cgiKey, gearsInfoList);
                                }
                                Location pureLocation = new Location("gears");
                                pureLocation.setLatitude(cgiBundle.getDouble("lat"));
                                pureLocation.setLongitude(cgiBundle.getDouble("lng"));
                                pureLocation.setAccuracy(cgiBundle.getFloat("accuracy"));
                                pureLocation.setTime(System.currentTimeMillis());
                                Bundle pureLocBundle = pureLocation.getExtras();
                                if (pureLocBundle == null) {
                                    pureLocBundle = new Bundle();
                                    pureLocation.setExtras(pureLocBundle);
                                }
                                pureLocBundle.putInt("step", 1);
                                pureLocBundle.putInt("type", 1);
                                if (TextUtils.isEmpty(pureLocBundle.getString("from"))) {
                                    pureLocBundle.putString("from", "post");
                                }
                                GearsLocator.CacheEntry entry = new GearsLocator.CacheEntry(requestId, null, locator.radioInfoProvider.getCellInfos(), ScanResult.class);
                                entry.setLocation(pureLocation);
                                // pure GC has different key, check size before add
                                if (gearsInfoList != null && gearsInfoList.size() > 50) {
                                    gearsInfoList.clear();
                                    locator.dbManager.delete(cgiKey);
                                }
                                gearsInfoList.add(entry);
                                locator.locationCache.put(cgiKey, gearsInfoList);
                                if (locator.dbManager != null) {
                                    WorkerExecutor.getInstance().execute(new PureCgiRunnable(this, entry));
                                }
                                LogUtils.d("gearsInfoMap put pure cgi new key : " + cgiKey);
                            }
                        }
                    }
                }
            } catch (Throwable e) {
                LogUtils.log(getClass(), e);
            }
            locator.dispatchLocation(location);
        } else {
            locator.dispatchLocation(location);
        }
        // Cleared only after dispatch, so notifyLocationChange cannot start a new task before this
        // result is delivered.
        locator.requesting = false;
    }
}
