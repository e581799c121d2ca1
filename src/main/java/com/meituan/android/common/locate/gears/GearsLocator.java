/*
 * Produces network-based locations from nearby cell towers and Wi-Fi access points. Phone-state
 * callbacks, Wi-Fi and connectivity broadcasts, GPS events and a repeating timer all lead into
 * notifyLocationChange or requestLocation. These start a LocateTask, which either answers from an
 * in-memory cache or posts a JSON request whose reply is parsed here. The cache maps a key built
 * from the serving cell and Wi-Fi presence to lists of CacheEntry objects; it is filled from
 * LocationDbManager on a worker thread during construction and guarded by lock.
 * notifyLocationChange starts no task while the requesting flag is set, and the ctrl string in
 * each reply retunes the auto-locate interval, the cache expiry and several persisted switches.
 */
package com.meituan.android.common.locate.gears;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.os.SystemClock;
import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;

import com.meituan.android.common.locate.MtLocation;
import com.meituan.android.common.locate.log.LogHelper;
import com.meituan.android.common.locate.provider.AppInfo;
import com.meituan.android.common.locate.provider.CellInfo;
import com.meituan.android.common.locate.provider.DualSimHelper;
import com.meituan.android.common.locate.provider.GpsInfo;
import com.meituan.android.common.locate.provider.LocationRecorder;
import com.meituan.android.common.locate.provider.LocationStore;
import com.meituan.android.common.locate.provider.RadioInfoProvider;
import com.meituan.android.common.locate.provider.ErrorLogger;
import com.meituan.android.common.locate.provider.TelephonyInfo;
import com.meituan.android.common.locate.provider.WifiInfoProvider;
import com.meituan.android.common.locate.provider.WifiScanHelper;
import com.meituan.android.common.locate.remote.IGearsLocatorApi;
import com.meituan.android.common.locate.remote.RetrofitProvider;
import com.meituan.android.common.locate.reporter.LocationDbManager;
import com.meituan.android.common.locate.reporter.ReporterPrefs;
import com.meituan.android.common.locate.reporter.ReporterUtils;
import com.meituan.android.common.locate.util.BackgroundExecutor;
import com.meituan.android.common.locate.util.Codec;
import com.meituan.android.common.locate.util.LocateTimer;
import com.meituan.android.common.locate.util.LocationUtils;
import com.meituan.android.common.locate.util.LogUtils;
import com.meituan.android.common.locate.util.ScanResultUtils;
import com.meituan.android.common.locate.util.WorkerExecutor;
import com.sankuai.meituan.retrofit2.Response;
import com.sankuai.meituan.retrofit2.ResponseBody;
import com.sankuai.meituan.retrofit2.Retrofit;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * gears locator:use cell towers and wifi aps position geolocation
 */
public class GearsLocator extends BaseLocator implements GpsListener, ResponseHandler<android.location.Location> {
    /**
     * Provider name set on every location built by parseResponse; deliverLocation caches only
     * locations whose provider matches it, ignoring case.
     */
    public static final String PROVIDER_GEARS = "gears";
    /**
     * Extras keys under which parseResponse copies the address, city-id, indoor and mall fields of
     * a reply into the returned Location.
     */
    public static final String KEY_ADDRESS = "address";
    public static final String KEY_COUNTRY = "country";
    public static final String KEY_PROVINCE = "province";
    public static final String KEY_DISTRICT = "district";
    public static final String KEY_CITY = "city";
    public static final String KEY_ADCODE = "adcode";
    public static final String KEY_CITYID_MT = "cityid_mt";
    public static final String KEY_CITYID_DP = "cityid_dp";
    public static final String KEY_FP = "fp";
    public static final String KEY_DETAIL = "detail";
    public static final String KEY_INDOOR = "indoor";
    public static final String KEY_MALL = "mall";
    public static final String KEY_ID = "id";
    public static final String KEY_ID_TYPE = "idtype";
    public static final String KEY_NAME = "name";
    public static final String KEY_WEIGHT = "weight";
    public static final String KEY_MALL_TYPE = "malltype";
    public static final String KEY_FLOOR = "floor";
    public static final String KEY_FROM_WHERE = "fromWhere";
    public static final String KEY_LOC_TYPE = "loctype";
    private static final String LOC_URL = "https://api.locate.example/locate/v2/sdk/loc?";
    /**
     * Preference key that holds the cache expiry in milliseconds taken from the ctrl string, so
     * the constructor can restore it on the next run.
     */
    private static final String KEY_CACHE_OVERDUE_TIME = "cache_overdue_time";
    /**
     * Zero, used as the flag set that unregisters the phone-state listener and elsewhere in this
     * class as index 0, empty size and the success response code.
     */
    private static final int NO_FLAGS = 0;
    /**
     * Limit on requests triggered through notifyLocationChange between start() and stop() when
     * allowsRetry() is false; tryCount counts them and stop() resets it.
     */
    private static final int MAX_TRY_COUNT = 3;
    final Context context;
    final HttpClient httpClient;
    final RadioInfoProvider radioInfoProvider;
    final WifiInfoProvider wifiInfoProvider;
    /**
     * Created only on API 18 (JELLY_BEAN_MR2) and above, so every use checks for null.
     */
    WifiScanHelper scanHelper = null;
    LocationDbManager dbManager;
    private int tryCount = 0;
    /**
     * Template with an empty provider plus step and type extras; every failure result wraps it in
     * an MtLocation carrying a status code.
     */
    Location emptyLocation = createEmptyLocation();
    SharedPreferences prefs;
    private String accessToken;
    private final String appKey;
    String authKey;
    private final TelephonyManager telephonyManager;
    private PhoneStateListener phoneStateListener;
    private Retrofit retrofit;
    IGearsLocatorApi api;
    private GearsHandler handler = new GearsHandler(this);
    /**
     * Maps a buildCacheKey result to the entries seen under that environment; LocateTask reads and
     * writes it under lock, and only after cacheLoaded becomes true.
     */
    Map<String, ArrayList<CacheEntry>> locationCache;
    AppInfo appInfo;
    /**
     * Source of request ids: each LocateTask takes addAndGet(1), and the database load adds the
     * stored row count once when it finishes.
     */
    AtomicInteger requestCounter = new AtomicInteger(0);
    /**
     * Maximum age of a cached location in milliseconds; 0 turns off every age check that uses it.
     */
    private long cacheOverdueMs = 0;
    private AutoLocTrigger autoLocTrigger;
    private NetworkChangeTrigger networkChangeTrigger;
    /**
     * elapsedRealtime of the last network request, compared only to log posts less than 300 ms
     * apart.
     */
    long lastLocateTime = 0;
    /**
     * Both switches come from the ctrl string and persist in prefs; uploadTrackList adds the track
     * list to each request, and useOffline enables offline downloading in deliverLocation.
     */
    boolean uploadTrackList = false;
    boolean useOffline = false;
    /**
     * Set in the finally block of the database load, so it turns true even when loading fails;
     * cache reads, writes and trimming all wait for it.
     */
    volatile boolean cacheLoaded = false;
    int requestCityId = 0;
    /**
     * Receives GPS fixes here and gears fixes in deliverLocation, and is reset after GPS-driven
     * refreshes.
     */
    LocationStore locationStore;
    /**
     * Records once through the constructor's delayed task and again on every auto-locate request.
     */
    LocationRecorder locationRecorder;
    /**
     * Guards locationCache and dbManager between LocateTask threads, the database load and stop().
     */
    Object lock = new Object();
    TelephonyInfo telephonyInfo = null;
    /**
     * Exists only when telephonyInfo reports a dual SIM; LocateTask checks both before using it.
     */
    DualSimHelper dualSimHelper = null;
    int processName = 0;
    /**
     * Keeps start() and stop() from repeating their registrations when called more than once.
     */
    private boolean started;

    /**
     * True from requestLocation until deliverLocation or an early exit in LocateTask clears it;
     * notifyLocationChange starts nothing while it is set, and the database load reads it to
     * decide on a cache-only retry.
     */
    volatile boolean requesting;

    /**
     * Builds the providers, restores the cache expiry and the offline and track switches from
     * preferences, starts the asynchronous cache load, and starts the auto-locate timer, which
     * start() starts again. It also hands one location recording to the background executor
     * together with a 30-second value.
     */
    public GearsLocator(Context context, HttpClient httpClient, String appKey, String authKey, int requestCityId, int processName) {
        this.context = context;
        this.httpClient = httpClient;
        this.requestCityId = requestCityId;
        // api stays null when no Retrofit instance is available, and LocateTask then falls back to
        // the HttpClient path.
        retrofit = RetrofitProvider.getRetrofit();
        this.processName = processName;
        if (retrofit != null) {
            api = retrofit.create(IGearsLocatorApi.class);
        }
        // If the listener cannot be built, phoneStateListener stays null and start() and stop()
        // skip registering it.
        try {
            phoneStateListener = new CellStateListener();
        } catch (Throwable throwable) {
            LogUtils.log(this.getClass(), throwable);
        }
        telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        radioInfoProvider = new RadioInfoProvider(context);
        wifiInfoProvider = WifiInfoProvider.getInstance(context);
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                scanHelper = new WifiScanHelper(context);
            }
        } catch (Throwable throwable) {
            LogUtils.log(this.getClass(), throwable);
        }
        this.appKey = appKey;
        // A null or empty auth key is replaced by a fixed default, because every request sends
        // auth_key.
        this.authKey = TextUtils.isEmpty(authKey) ? "defAuth" : authKey;
        prefs = context.getSharedPreferences("collectorConfig", Context.MODE_PRIVATE);
        appInfo = AppInfo.getInstance(context);
        this.telephonyInfo = new TelephonyInfo(context);
        if (this.telephonyInfo.isDualSim()) {
            this.dualSimHelper = new DualSimHelper(context, this.telephonyInfo);
        }
        // 0 when no ctrl string was ever stored, which means cached locations never expire.
        cacheOverdueMs = ReporterPrefs.getPrefs(context).getLong(KEY_CACHE_OVERDUE_TIME, 0);
        LogUtils.d("cacheOverdue is " + cacheOverdueMs);
        // The database load runs on a worker thread; requests made before it finishes neither read
        // nor write the cache.
        initLocationCache();
        // Ensures a persistent uuid exists, because LocateTask sends it with every request.
        initUuid(prefs);
        useOffline = prefs.getBoolean("useOffline", false);
        uploadTrackList = prefs.getBoolean("uploadTrackList", false);
        networkChangeTrigger = new NetworkChangeTrigger(context);
        autoLocTrigger = new AutoLocTrigger();
        autoLocTrigger.startTrigger();
        locationStore = new LocationStore(context);
        locationRecorder = new LocationRecorder(context);
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                locationRecorder.record();
            }
        }, 30 * 1000);
    }

    /**
     * Response handler that HttpClient.execute calls in LocateTask: a response with a body goes
     * through parseResponse, while a missing response or entity gives the empty location with
     * status 6.
     */
    @Override
    public Location handleResponse(HttpResponse httpResponse) throws ClientProtocolException,
            IOException {
        final Location location;
        if (httpResponse != null && httpResponse.getEntity() != null) {
            String response_str = EntityUtils.toString(httpResponse.getEntity());
            location = this.parseResponse(response_str);
        } else {
            //request error
            LogUtils.d("handle response or entity is null");
            LogHelper.record("GearsLocator", "reponse or entity is null");
            location = new MtLocation(emptyLocation, 6);
        }
        return location;
    }

    /**
     * Any change in service state or cell location asks for a new fix through
     * notifyLocationChange; start() also subscribes to signal strengths, but changes there are
     * only logged.
     */
    private class CellStateListener extends PhoneStateListener {

        @Override
        public void onServiceStateChanged(ServiceState serviceState) {
            super.onServiceStateChanged(serviceState);
            LogUtils.d("serviceStateChanged notifyChange");
            notifyLocationChange(true);
        }

        @Override
        public void onCellLocationChanged(CellLocation location) {
            super.onCellLocationChanged(location);
            LogUtils.d("cellLocationChanged notifyChange");
            notifyLocationChange(true);
        }

        @Override
        public void onSignalStrengthsChanged(SignalStrength signalStrength) {
            super.onSignalStrengthsChanged(signalStrength);
            LogUtils.d("signalStrengthChanged");
        }
    }

    @Override
    public void onGpsEnable() {
    }

    /**
     * Runs on the handler's thread and acts only if a GPS fix was seen: it requests a network fix,
     * stamps lastGpsTime and resets the location store. lastGpsLocation is kept, so the next GPS
     * fix is still compared against it.
     */
    @Override
    public void onGpsDisable() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (lastGpsLocation != null) {
                    LogUtils.d("GearsLocator onGpsDisable notifyChange");
                    notifyLocationChange(true);
                    lastGpsTime = SystemClock.elapsedRealtime();
                    locationStore.reset();
                }
            }
        });
    }

    private Location lastGpsLocation = null;
    private long lastGpsTime = 0;

    /**
     * Uses GPS movement to decide when a new network fix is needed. A request is made only if a
     * previous fix exists, more than 10 s have passed since the last GPS-driven request, the last
     * Wi-Fi scan is over 30 s old and the device moved more than 15 m. For example, 12 s, 40 s and
     * 20 m trigger a request, but 12 s, 40 s and 10 m do not. The new fix becomes lastGpsLocation
     * even when an exception was caught.
     */
    @Override
    public void onGpsResultGot(final Location location) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    locationStore.onGpsLocation(location);
                    float[] results = new float[1];
                    // Both elapsed-time checks use elapsedRealtime, so wall-clock changes do not
                    // affect them.
                    if (lastGpsLocation != null && SystemClock.elapsedRealtime() - lastGpsTime > 10 * 1000 && SystemClock.elapsedRealtime() - wifiInfoProvider.getLastScanTime() > 30 * 1000) {
                        Location.distanceBetween(lastGpsLocation.getLatitude(), lastGpsLocation.getLongitude(), location.getLatitude(),
                                location.getLongitude(), results);
                        if (results[0] > 15) {
                            LogUtils.d("onGpsResultGot notifyChange");
                            notifyLocationChange(true);
                            lastGpsTime = SystemClock.elapsedRealtime();
                        }
                    }
                } catch (Exception e) {
                    LogUtils.d("onGpsResultGot exception: " + e.getMessage());
                }
                lastGpsLocation = location;
            }
        });
    }

    /**
     * When gpsInfo.available is 3 or less and the last GPS fix is at least 3000 ms old by wall
     * clock, it requests a network fix at once. It also clears lastGpsLocation, so onGpsResultGot
     * skips its distance test until the next fix arrives.
     */
    @Override
    public void onGpsInfoRefresh(final GpsInfo gpsInfo) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (gpsInfo.available <= 3 && lastGpsLocation != null && System.currentTimeMillis() - lastGpsLocation.getTime() >= 3000) {
                    LogUtils.d("GearsLocator onGpsInfoRefresh post immediately");
                    lastGpsTime = SystemClock.elapsedRealtime();
                    lastGpsLocation = null;
                    refreshLocation();
                }
            }
        });
    }

    private void refreshLocation() {
        notifyLocationChange(true);
        locationStore.reset();
    }

    /**
     * Reports status 1 when httpClient or context is missing and status 9 when a provider or the
     * preferences are missing, then still runs the one-time start-up below. The started flag turns
     * later calls into no-ops apart from those reports. Always returns 1.
     */
    @Override
    protected int start() {
        if (httpClient == null || context == null) {
            dispatchLocation(new MtLocation(emptyLocation, 1));
            LogHelper.record("GearsLocator", new StringBuilder().append("httpClient null: ").append(httpClient == null)
                    .append(" context null: ").append(context == null).toString());
        } else if (telephonyManager == null || radioInfoProvider == null ||
                wifiInfoProvider == null || prefs == null || appInfo == null) {
            LogHelper.record("GearsLocator", new StringBuilder().append("telephonyManager null: ").append(telephonyManager == null)
                    .append(" radioInfoProvider null: ").append(radioInfoProvider == null).append(" wifiInfoProvider null: ")
                    .append(wifiInfoProvider == null).append(" sp null: ").append(prefs == null).append(" applicationInfos null: ")
                    .append(appInfo == null).toString());
            dispatchLocation(new MtLocation(emptyLocation, 9));
        }

        if (!started) {
            // Restores the fix that stop() persisted, so the first request can send it as lastloc;
            // a parse failure leaves lastLocation null.
            if (lastLocation == null) {
                if (prefs != null) {
                    if (prefs.getBoolean("lastloc", false)) {
                        try {
                            lastLocation = new LastLocation(Double.parseDouble(prefs.getString("lastloc_lat", "0")),
                                    Double.parseDouble(prefs.getString("lastloc_lon", "0")), Double.parseDouble(prefs.getString("lastloc_accu", "0")),
                                    prefs.getLong("lastloc_age", 0));
                            LogUtils.d("GearsLocator init lastloc");
                        } catch (Exception e) {
                            LogUtils.d("GearsLocator init lastloc exception: " + e.getMessage());
                        }
                    }
                }
            }
            if (scanHelper != null) {
                scanHelper.start();
            }
            started = true;
            networkChangeTrigger.start();
            autoLocTrigger.startTrigger();
            try {
                LogUtils.d("first onstart notifyChange");
                // The first request is issued before the phone-state listener and the Wi-Fi
                // receiver below are registered.
                notifyLocationChange(true);
                // The phone-state listener is registered on a worker thread rather than on the
                // caller's thread.
                WorkerExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (phoneStateListener != null) {
                                telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS |
                                        PhoneStateListener.LISTEN_SERVICE_STATE
                                        | PhoneStateListener.LISTEN_CELL_LOCATION);
                            }
                        } catch (Exception e) {
                            LogUtils.log(this.getClass(), e);
                        }
                    }
                });
                IntentFilter localIntentFilter = new IntentFilter();
                localIntentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
                localIntentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
                // Passing ACCESS_WIFI_STATE as the broadcast permission limits delivery to senders
                // that hold that permission.
                context.registerReceiver(wifiReceiver, localIntentFilter,
                        android.Manifest.permission.ACCESS_WIFI_STATE, null);
                // Message 0 makes GearsHandler start a Wi-Fi scan on the handler's thread.
                handler.sendEmptyMessage(0);
            } catch (Throwable throwable) {
                LogUtils.log(this.getClass(), throwable);
                // A failure anywhere in this block is reported as status 9, but started stays
                // true.
                dispatchLocation(new MtLocation(emptyLocation, 9));
            }
        }
        return 1;
    }

    /**
     * Moves the work from the receiver callback to the background executor. Scan results are
     * handed to wifiInfoProvider first, so the request that follows sees them; both scan and Wi-Fi
     * state changes then request a fix.
     */
    private BroadcastReceiver wifiReceiver =  new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, final Intent intent) {
            BackgroundExecutor.getInstance().execute(new Runnable() {

                @Override
                public void run() {
                    if (intent == null || TextUtils.isEmpty(intent.getAction())) {
                        LogUtils.d("GearsLocatorintent or its action is null");
                        return;
                    }
                    if ((WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(intent
                            .getAction()) || WifiManager.WIFI_STATE_CHANGED_ACTION
                            .equals(intent.getAction()))) {
                        if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(intent
                                .getAction())) {
                            LogUtils.d("GearsLocator wifi scan result available new");
                            wifiInfoProvider.onScanResultAvailable();
                        } else {
                            LogUtils.d("GearsLocator wifi state change");
                        }
                        LogUtils.d("wifi result got notifyChange");
                        notifyLocationChange(true);
                    } else {
                        LogUtils.d("GearsLocatoraction content is :"
                                + intent.getAction());
                    }
                }
            });
        }
    };

    /**
     * Undoes start(): it resets tryCount so notifyLocationChange may try again, unregisters the
     * listener and receiver, closes the database under lock, stops the scan helper, persists
     * lastLocation under the lastloc keys that start() reads, and stops both triggers. Most steps
     * catch their own failure, so the later steps still run.
     */
    @Override
    protected void stop() {
        if (started) {
            started = false;
            tryCount = 0;
            LogUtils.d("GearsLocator tryCount is " + tryCount);
            try {
                if (phoneStateListener != null) {
                    telephonyManager.listen(phoneStateListener, NO_FLAGS);
                }
            } catch (Exception e) {
                LogUtils.log(this.getClass(), e);
                LogHelper.record("GearsLocator", "PhoneStateListener unregister exception: " + e.getMessage());
            }
            try {
                context.unregisterReceiver(wifiReceiver);
            } catch (Exception e) {
                LogUtils.log(this.getClass(), e);
                LogHelper.record("GearsLocator", "wifiResultBroadcastReceiver unregister exception: " + e.getMessage());
            }
            try {
                if (dbManager != null) {
                    synchronized (lock) {
                        dbManager.close();
                        LogUtils.d("Gears close database success");
                    }
                }
            } catch (Exception e) {
                LogUtils.d("Gears close database exception: " + e.getMessage());
                LogHelper.record("GearsLocator", "close database exception: " + e.getMessage());
            }
            if (scanHelper != null) {
                scanHelper.stop();
            }
            try {
                if (lastLocation != null) {
                    // Coordinates are saved as strings because SharedPreferences has no double
                    // type; start() parses them back with Double.parseDouble.
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putBoolean("lastloc", true);
                    editor.putString("lastloc_lat", String.valueOf(lastLocation.latitude));
                    editor.putString("lastloc_lon", String.valueOf(lastLocation.longitude));
                    editor.putString("lastloc_accu", String.valueOf(lastLocation.accuracy));
                    editor.putLong("lastloc_age", lastLocation.time);
                    editor.apply();
                    LogUtils.d("GearsLocator record lastloc");
                }
            } catch (Exception e) {
                LogUtils.d("GearsLocator record lastloc exception: " + e.getMessage());
            }
            networkChangeTrigger.stop();
            autoLocTrigger.stopTrigger();
        }
    }

    /**
     * Creates the empty map at once so lookups never see null, then loads the stored entries on a
     * worker thread under lock. If the database manager cannot be created, dbManager stays null
     * and cacheLoaded never becomes true, so the cache is never used.
     */
    private void initLocationCache() {
        locationCache = new HashMap<>();
        try {
            dbManager = new LocationDbManager(context);
        } catch (Throwable throwable) {
            LogUtils.d("GearsLocator get LocationDbManager exception: " + throwable.getMessage());
            return;
        }
        WorkerExecutor.getInstance().execute(new Runnable() {
            int countFromDb = 0;

            @Override
            public void run() {
                try {
                    synchronized (lock) {
                        if (dbManager != null) {
                            countFromDb = dbManager.getCount();
                            dbManager.init();
                            dbManager.loadInto(locationCache);
                            LogUtils.d("Gears load locations from database success");
                        }
                    }
                } catch (Exception e) {
                    LogUtils.d("GearsLocator create LocationDbManager exception: " + e.getMessage());
                    LogHelper.record("GearsLocator", "create LocationDbManager exception: " + e.getMessage());
                    dispatchLocation(new MtLocation(emptyLocation, 9));
                } finally {
                    // Set even after a failed load, so requests stop waiting for the cache.
                    cacheLoaded = true;
                    //check if we can handle this request from Cache
                    if (countFromDb > 0 && requestCounter.get() > 0 && requesting) {
                        // Stored rows exist and a request started while loading, so that request
                        // could not use the cache. It is repeated with skipNetwork true, which
                        // returns a cached fix if one matches and never contacts the server.
                        LogUtils.d("GearsLocator onCacheLoadFinish and post new request");
                        requestLocation(false, true, true);
                    }
                    // Advances the id counter by the row count; for example, 3 earlier requests
                    // and 12 stored rows leave it at 15, so the next request id is 16.
                    requestCounter.getAndAdd(countFromDb);
                }
                LogUtils.d("GearsLocator initDb successful");
            }
        });
    }


    /**
     * Uses the same step and type extras that deliverLocation stamps on successful fixes.
     */
    private Location createEmptyLocation() {
        Location emptyLocation = new Location("");
        try {
            Bundle bundle = new Bundle();
            bundle.putInt("step", 1);
            bundle.putInt("type", 1);
            emptyLocation.setExtras(bundle);
        } catch (Throwable e) {
            LogUtils.log(this.getClass(), e);
        }
        return emptyLocation;
    }

    private void startScanWifi() {
        try {
            wifiInfoProvider.startScan();
        } catch (Exception e) {
            LogUtils.d("GearsLocator startScanWifi exception : " + e.getMessage());
            LogHelper.record("GearsLocator", " startScanWifi exception: " + e.getMessage());
        }

    }

    /**
     * Synchronized entry point for event-driven requests. When allowsRetry() is false, at most
     * MAX_TRY_COUNT requests are made between start and stop. In every case a task starts only
     * while no request is pending, and each start is counted in tryCount. Events that arrive while
     * requesting is true are dropped, not queued.
     */
    private synchronized void notifyLocationChange(boolean encryptRequest) {
        LogUtils.d("notifyChange time:" + SystemClock.elapsedRealtime());
        if (!allowsRetry() && tryCount >= MAX_TRY_COUNT) {
            LogUtils.d("trycount:" + tryCount);
        } else {
            if (!requesting) {
                tryCount++;
                requestLocation(false, encryptRequest, false);
            }
        }
    }

    /**
     * Marks a request as pending and starts a LocateTask. Unlike notifyLocationChange it checks
     * neither requesting nor tryCount, so the auto-locate timer and the retry after the cache load
     * always start a task.
     */
    private void requestLocation(boolean isAutoLocate, boolean encryptRequest, boolean skipNetwork) {
        requesting = true;
        new LocateTask(GearsLocator.this, isAutoLocate, skipNetwork, encryptRequest).execute();
        LogUtils.d("GearsLocator networkType:"
                + LocationUtils.getNetworkType(context));
    }

    /**
     * Turns the server JSON into a result. Codes 6 and 7 return the empty location with that code,
     * and a reply with coords and code 0 becomes a gears Location wrapped with code 0; any other
     * parseable reply ends as status 6. Along the way it applies the ctrl switches and updates
     * lastLocation. A JSONException gives status 5 and, for an error object with code 400, also
     * triggers a retry; any other exception gives status 8.
     */
    private Location parseResponse(String response) {
        Location location = null;
        try {
            LogUtils.d("response str is: " + response);
            JSONObject resp = new JSONObject(response);
            // Keeps the previous token when the reply carries none.
            accessToken = resp.optString("access_token", accessToken);
            int rspCode = resp.getInt("code");

            if(rspCode == 6 || rspCode == 7){
                LogHelper.record("GearsLocator", "server errorresponse:" + response);
                ErrorLogger.report("server error or auth failedstatusCode: " + rspCode);
                return new MtLocation(emptyLocation, rspCode);
            }
            JSONObject data = resp.getJSONObject("data");
            JSONObject coords = data.has("coords") ? data.getJSONObject("coords") : null;
            JSONObject extras = data.has("extras") ? data.optJSONObject("extras") : null;
            if (extras != null) {
                try {
                    String ctrl = extras.getString("ctrl");
                    int length = 0;
                    if (!TextUtils.isEmpty(ctrl)) {
                        length = ctrl.length();
                        // Each switch is read at a fixed distance from the end of ctrl, so extra
                        // leading characters do not shift it. Each switch has its own try, so one
                        // bad field leaves the others applied.
                        if (length >= 16) {
                            //for auto loc interval
                            try {
                                // The last four characters are minutes; for example, a ctrl ending
                                // in 0005 gives 5 * 60 * 1000 = 300000 ms between auto-locate
                                // requests.
                                long intervalTime = Integer.parseInt(ctrl.substring(length - 4, length)) * 60 * 1000L;
                                autoLocTrigger.setInterval(intervalTime);
                                LogUtils.d("autoloc interval time:" + intervalTime);
                            } catch (Exception e) {
                                LogUtils.d("GearsLocator parse interval exception :" + e.getMessage());
                            }

                            
                            //for cacheLocation overdue
                            try {
                                // The four characters before the last four give the cache expiry
                                // in minutes: 0030 gives 1800000 ms, and 0000 turns the age check
                                // off. The value is persisted for the next run.
                                cacheOverdueMs = Integer.parseInt(ctrl.substring(length - 8, length - 4)) * 60 * 1000L;
                                SharedPreferences.Editor cacheOverdueEditor = ReporterPrefs.getPrefs(context).edit();
                                cacheOverdueEditor.putLong(KEY_CACHE_OVERDUE_TIME, cacheOverdueMs).apply();
                                LogUtils.d("GearsLocator cacheOverdue : " + cacheOverdueMs);
                            } catch (Exception e) {
                                LogUtils.d("GearsLocator parse cacheLocation overdue exception :"
                                        + e.getMessage());
                            }
                            
                            
                            //for uploadAppList 
                            try {
                                // Ninth character from the end; '1' enables app-list upload and
                                // any other character disables it.
                                boolean uploadAppList = ctrl.substring(length - 9, length - 8).equals("1");
                                SharedPreferences.Editor ctrlBooleanEditor = ReporterPrefs.getPrefs(context).edit();
                                ctrlBooleanEditor.putBoolean("is_upload_applist", uploadAppList).apply();
                            } catch (Exception e) {
                                LogUtils.d("GearsLocator parse uploadAppList exception :" + e.getMessage());
                            }

                            
                            // get control bit to enable/disable collector data collection
                            try {
                                boolean enableCollector;
                                // Twelfth character from the end; any character but '1' disables
                                // collection and stops the collector on the handler's thread.
                                boolean getDataFromUser = ctrl.substring(length - 12, length - 11).equals("1");
                                if (getDataFromUser) {
                                    enableCollector = true;
                                } else {
                                    enableCollector = false;
                                }
                                SharedPreferences.Editor editor = ReporterPrefs.getPrefs(context).edit();
                                editor.putBoolean("ctrl_enable_collector_jar", enableCollector).apply();
                                if (!enableCollector) {
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            ReporterUtils.getInstance(context).stopCollect(context);
                                        }
                                    });
                                }
                            } catch (Throwable th) {
                                LogUtils.log(this.getClass(), th);
                            }

                            try {
                                // Fifteenth character from the end; it controls offline data
                                // download in deliverLocation and is persisted for the
                                // constructor.
                                useOffline = ctrl.substring(length - 15, length - 14).equals("1");
                                SharedPreferences.Editor offlineEditor = prefs.edit();
                                offlineEditor.putBoolean("useOffline", useOffline).apply();
                            } catch (Throwable throwable) {
                                LogUtils.d("GearsLocator parse offline exception: " + throwable.getMessage());
                            }

                            try {
                                // Sixteenth character from the end, which is the first character
                                // when ctrl is exactly 16 long.
                                boolean useSystemLocate = ctrl.substring(length - 16, length - 15).equals("1");
                                SharedPreferences.Editor systemLocEditor = prefs.edit();
                                systemLocEditor.putBoolean("useSystemLocate", useSystemLocate).apply();
                            } catch (Throwable throwable) {
                                LogUtils.d("GearsLocator parse systemLocate exception: " + throwable.getMessage());
                            }

                            try {
                                // Nineteenth character from the end. If ctrl is shorter than 19
                                // characters, substring throws, the Throwable is caught, and
                                // uploadTrackList keeps its previous value.
                                uploadTrackList = ctrl.substring(length - 19, length - 18).equals("1");
                                SharedPreferences.Editor trackEditor = prefs.edit();
                                trackEditor.putBoolean("uploadTrackList", uploadTrackList).apply();
                            } catch (Throwable throwable) {
                                LogUtils.d("GearsLocator parse uploadTrackList exception :" + throwable.getMessage());
                            }
                            LogUtils.d("GearsLocator upload track list: " + uploadTrackList);
                        }
                    }
                } catch (Exception e) {
                    LogUtils.d("GearsLocator parse ctrl exception: " + e.getMessage());
                }
            }

            // Without coords the method falls through to status 6, even when code is 0.
            if (coords != null) {
                location = new Location(PROVIDER_GEARS);
                location.setLatitude(coords.getDouble("lat"));
                location.setLongitude(coords.getDouble("lng"));
                if (coords.has("altitude")) {
                    location.setAltitude(coords.optDouble("altitude"));
                }
                // Accuracy is truncated toward zero to whole meters; for example, 35.8 becomes 35.
                location.setAccuracy(Double.valueOf(coords.getDouble("accuracy")).intValue());
                // Stamped with wall-clock time at parse time; the cache expiry checks later
                // measure against this value.
                location.setTime(System.currentTimeMillis());
                Bundle bundle = new Bundle();
                bundle.putString("locationID", data.optString("locationID", ""));
                bundle.putString("locationType", "mars");
                // gpslat and gpslng default to 0 when absent, and these are the values copied into
                // lastLocation below.
                bundle.putDouble("gpslat", coords.has("gpslat") ? coords.getDouble("gpslat") : 0);
                bundle.putDouble("gpslng", coords.has("gpslng") ? coords.getDouble("gpslng") : 0);
                bundle.putString(KEY_FROM_WHERE, coords.has(KEY_FROM_WHERE) ? coords.getString(KEY_FROM_WHERE) : "");
                bundle.putInt(KEY_LOC_TYPE, coords.has(KEY_LOC_TYPE) ? coords.getInt(KEY_LOC_TYPE) : 0);
                LogUtils.d("Gears gps coordinates: " + bundle.getDouble("gpslat") + " " + bundle.getDouble("gpslng"));
                try {
                    // Optional cell-only position, kept under cgiCoord so deliverLocation can
                    // cache it under the pure CGI key; a missing or malformed field drops only
                    // this part.
                    JSONObject cgiCoord = data.optJSONObject("cgiCoords");
                    if (cgiCoord != null) {
                        Bundle cgiBundle = new Bundle();
                        cgiBundle.putDouble("lng", cgiCoord.getDouble("lng"));
                        cgiBundle.putDouble("lat", cgiCoord.getDouble("lat"));
                        cgiBundle.putDouble("gpslng", cgiCoord.getDouble("gpslng"));
                        cgiBundle.putDouble("gpslat", cgiCoord.getDouble("gpslat"));
                        cgiBundle.putFloat("accuracy", (float) cgiCoord.getDouble("radius"));
                        bundle.putBundle("cgiCoord", cgiBundle);
                    }
                } catch (Exception e) {
                    LogUtils.log(this.getClass(), e);
                }
                try {
                    // getJSONObject throws when address is absent, so the catch below skips the
                    // address fields and the null check never fails.
                    JSONObject address = data.getJSONObject("address");
                    if (address != null) {
                        bundle.putString("address", "country: " + address.optString("country", "")
                                + "province: " + address.optString("province", "") + " district: " + address.optString("district", "")
                                + " city: " + address.optString("city", "") + " detail: " + address.optString("detail", ""));
                        bundle.putString(KEY_COUNTRY, address.optString("country", ""));
                        bundle.putString(KEY_PROVINCE, address.optString("province", ""));
                        bundle.putString(KEY_DISTRICT, address.optString("district", ""));
                        bundle.putString(KEY_CITY, address.optString("city", ""));
                        bundle.putString(KEY_DETAIL, address.optString("detail", ""));
                        bundle.putString(KEY_ADCODE, address.optString("adcode", ""));
                    }
                } catch (Exception e) {
                    LogUtils.d("Gears Locator get address failed " + e.getMessage());
                }
                try {
                    // Missing city ids become -1 and a missing fp becomes an empty string.
                    bundle.putLong(KEY_CITYID_MT, data.optLong(KEY_CITYID_MT, -1));
                    bundle.putLong(KEY_CITYID_DP, data.optLong(KEY_CITYID_DP, -1));
                    bundle.putString(KEY_FP, data.optString(KEY_FP, ""));
                } catch (Throwable e) {
                    LogUtils.log(this.getClass(), e);
                }
                try {
                    bundle.putString(KEY_INDOOR, data.getString(KEY_INDOOR));
                } catch (Exception e) {
                    LogUtils.d("Gears Locator get indoors failed " + e.getMessage());
                }
                try {
                    JSONObject mall = data.getJSONObject(KEY_MALL);
                    if (mall != null) {
                        bundle.putString(KEY_ID, mall.optString(KEY_ID, ""));
                        bundle.putString(KEY_ID_TYPE, mall.optString(KEY_ID_TYPE, ""));
                        bundle.putString(KEY_NAME, mall.optString(KEY_NAME, ""));
                        bundle.putString(KEY_WEIGHT, mall.optString(KEY_WEIGHT, ""));
                        String malltype = KEY_MALL_TYPE;
                        // Reads the mall field named by characters 4 to 8 of "malltype", which is
                        // "type", and stores its int value as a string (0 when absent).
                        String temp = malltype.substring(4, 8);
                        bundle.putString(KEY_MALL_TYPE, String.valueOf(mall.optInt(temp)));
                        bundle.putString(KEY_FLOOR, mall.optString(KEY_FLOOR, ""));
                    }
                } catch (Exception e) {
                    LogUtils.d("Gears Locator get mall info failed " + e.getMessage());
                }
                location.setExtras(bundle);
                // Only code 0 counts as success; lastLocation is updated in place when it already
                // exists.
                if (rspCode == NO_FLAGS) {
                    //update last location
                    if (lastLocation == null) {
                        // lastLocation takes the gpslat/gpslng pair, not the main coordinates, and
                        // later requests send it as lastloc.
                        lastLocation = new LastLocation(bundle.getDouble("gpslat"), bundle.getDouble("gpslng"), location.getAccuracy(), location.getTime());
                    } else {
                        lastLocation.accuracy = location.getAccuracy();
                        lastLocation.latitude = bundle.getDouble("gpslat");
                        lastLocation.longitude = bundle.getDouble("gpslng");
                        lastLocation.time = location.getTime();
                    }
                    LogUtils.d("lastloc.lat: " + lastLocation.latitude
                            + " lastloc.lon: " + lastLocation.longitude
                            + " lastloc.accu: " + lastLocation.accuracy
                            + " lastloc.age: " + lastLocation.time);
                    return new MtLocation(location, rspCode);
                }
            }
        } catch (JSONException e) {
            LogUtils.d("Gears Locator handle response JsonException : " + e.getMessage());
            LogHelper.record("GearsLocator", "handle response JsonException: " + e.getMessage() + "response:" + response);
            ErrorLogger.report("handle response JsonException" + e.getMessage() + response);
            //process 400 error
            try {
                // A reply of the form error.code = 400 has no top-level code, so it lands in this
                // catch. Clearing requesting lets the message-3 handler start a new request
                // through notifyLocationChange(false), so the retry is sent as plain JSON.
                JSONObject error = new JSONObject(response).getJSONObject("error");
                if (error.getInt("code") == 400) {
                    LogHelper.record("GearsLocator", "decode error response:" + response);
                    //remove pending request
                    requesting = false;
                    //try to notify change
                    handler.sendEmptyMessage(3);
                }
            } catch (Exception ex) {
                LogHelper.record("GearsLocator", "handle response JsonException: " + ex.getMessage());
                LogUtils.d("Gears handle JSONException exception: "
                        + ex.getMessage() + "response:" + response);
            }
            return new MtLocation(emptyLocation, 5);
        } catch (Throwable throwable) {
            LogUtils.d("Gears Locator handle response exception "
                    + throwable.getMessage());
            LogHelper.record("GearsLocator", "handle response exception: " + throwable.getMessage() + "response:" + response);
            ErrorLogger.report("handle response error" + throwable.getMessage() + response);
            return new MtLocation(emptyLocation, 8);
        }
        LogHelper.record("GearsLocator", "server errorresponse:" + response);
        return new MtLocation(emptyLocation, 6);
    }

    /**
     * True when the request holder contains any of the three signal keys; otherwise LocateTask
     * returns status 3 instead of posting.
     */
    boolean hasSignalInfo(JSONObject jsonObject) {
        return jsonObject != null
                && (jsonObject.has("mmacssid") || jsonObject.has("wifi_towers") || jsonObject.has("cell_towers"));
    }

    /**
     * Periodic requester: at each interval the timer starts an auto-locate task, which skips the
     * cache, the requesting check and the tryCount limit and records a location through
     * locationRecorder. The interval is 3 minutes until a ctrl string sets another.
     */
    public class AutoLocTrigger {
        private LocateTimer timer;
        private long intervalMs = 3 * 60 * 1000;

        public AutoLocTrigger() {
            timer = new LocateTimer();
            timer.setInterval(intervalMs).setTask(new Runnable() {
                @Override
                public void run() {
                    LogUtils.d("AutoLocTrigger" + " run post");
                    requestLocation(true, true, false);
                }
            });
        }

        public void stopTrigger() {
            LogUtils.d("AutoLocTrigger" + " stop");
            if (timer != null) {
                timer.stop();
            }
        }

        public void startTrigger() {
            LogUtils.d("AutoLocTrigger" + " start");
            timer.start();
        }


        /**
         * persist interval ctrl will cause the change of this interval
         */
        public void setInterval(long ms) {
            LogUtils.d("AutoLocTrigger setinterval" + ms);
            timer.setInterval(ms);
        }

    }

    /**
     * Requests a fix when a connectivity broadcast reports a connected and available Wi-Fi or
     * mobile network. The receiver also subscribes to Wi-Fi state and network state actions but
     * ignores them.
     */
    public class NetworkChangeTrigger {

        private Context context;
        private String tag = "NetworkChangeTrigger ";
        private BroadcastReceiver receiver = new ConnectivityReceiver();
        private IntentFilter filter = new IntentFilter();

        private class ConnectivityReceiver extends BroadcastReceiver {
            @Override
            public void onReceive(Context context, final Intent intent) {
                BackgroundExecutor.getInstance().execute(new Runnable() {

                    @Override
                    public void run() {
                        if (ConnectivityManager.CONNECTIVITY_ACTION
                                .equals(intent.getAction())) {
                            NetworkInfo networkInfo = intent
                                    .getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
                            if (networkInfo != null
                                    && NetworkInfo.State.CONNECTED == networkInfo
                                    .getState() && networkInfo.isAvailable()
                                    && (networkInfo.getType()
                                    == ConnectivityManager.TYPE_WIFI || networkInfo
                                    .getType() == ConnectivityManager.TYPE_MOBILE)) {
                                LogUtils.d(tag + "CONNECTIVITY_ACTION notifyChange");
                                notifyLocationChange(true);
                            }

                        }

                    }
                });
            }
        }

        public NetworkChangeTrigger(Context context) {
            filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
            filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            this.context = context;
        }

        /**
         * Register and unregister failures, such as unregistering twice, are only logged.
         */
        public void start() {
            LogUtils.d(tag + "onStart");
            try {
                context.registerReceiver(receiver, filter);
            } catch (Throwable throwable) {
                LogUtils.log(throwable);
            }
        }

        public void stop() {
            LogUtils.d(tag + "onstop");
            try {
                context.unregisterReceiver(receiver);
            } catch (Throwable throwable) {
                LogUtils.log(throwable);
            }
        }
    }
    /**
     * Last successful server fix: start() restores it, parseResponse updates it, requests send it
     * as lastloc and stop() persists it. time is wall-clock milliseconds, so requests send its age
     * as now minus time.
     */
    LastLocation lastLocation;
    class LastLocation {
        double latitude;

        double longitude;

        double accuracy;

        long time;

        public LastLocation(double latitude, double longitude, double accuracy, long time) {
            this.latitude = latitude;
            this.longitude = longitude;
            this.accuracy = accuracy;
            this.time = time;
        }
    }

    /**
     * Holds the locator through a weak reference, so queued messages do not keep it reachable, and
     * drops messages that arrive after it is collected. Message 0 starts a Wi-Fi scan and message
     * 3 repeats the request after a server decode error.
     */
    static class GearsHandler extends Handler {
        WeakReference<GearsLocator> gearsRef;

        GearsHandler(GearsLocator gearsLocator) {
            gearsRef = new WeakReference<>(gearsLocator);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            GearsLocator gLocator = gearsRef.get();
            if (gLocator == null) {
                LogUtils.d("GearsLocator is null");
                return;
            }
            if (msg.what == 0) {
                gLocator.startScanWifi();
            } else if (msg.what == 3) {
                gLocator.notifyLocationChange(false);
                LogUtils.d("decode error notifyChange");
            }
        }
    }

    /**
     * Returns null for an empty string or when UTF-8 encoding fails. Otherwise each UTF-8 byte is
     * XORed with one fixed mask and the result is passed to Codec.encode. A null return makes
     * LocateTask send the plain JSON instead.
     */
    byte[] encryptRequest(String url) {
        if (!TextUtils.isEmpty(url)) {
            try {
                byte[] urlBytes = url.getBytes("UTF-8");
                for (int i = 0; i < urlBytes.length; i++) {
                    urlBytes[i] = (byte) (urlBytes[i] ^ (~(byte) 127));
                }
                return Codec.encode(urlBytes);
            } catch (UnsupportedEncodingException e) {
                LogUtils.d("encryptRequestStr exception: " + e.getMessage());
                return null;
            }
        }
        return null;
    }

    /**
     * Generates a random uuid only when none is stored, so the value stays the same across runs;
     * it is sent with every request.
     */
    private void initUuid(SharedPreferences prefs) {
        if (TextUtils.isEmpty(prefs.getString("uuid", ""))) {
            try {
                String uuid = UUID.randomUUID().toString();
                LogUtils.d("uuid has been generated: " + uuid);
                prefs.edit().putString("uuid", uuid).apply();
            } catch (Exception e) {
                LogUtils.log(this.getClass(), e);
                LogHelper.record("GearsLocator", "init UUid exception: " + e.getMessage());
                dispatchLocation(new MtLocation(emptyLocation, 9));
            }
        }
    }


    /**
     * When the map holds more than 50 keys, every entry is dropped from memory and from the
     * database rather than evicted one by one. Nothing happens before the cache has loaded.
     * Callers also hold lock, besides this method's monitor.
     */
    final synchronized void trimCacheIfNeeded() {
        int CACHE_MAX_SIZE = 50;
        if (cacheLoaded && locationCache.size() > CACHE_MAX_SIZE) {
            clearCache();
        }
    }

    private void clearCache() {
        locationCache.clear();
        dbManager.clearAll();
    }

    /**
     * Looks up a cached fix for the current radio environment. With cell info, the key ends in
     * CGI, where only the single stored entry and its age are checked, or in MIX, where Wi-Fi
     * lists are compared. Without cell info, only a WIFI key with usable Wi-Fi is checked. Invalid
     * or stale hits are deleted, a hit receives from=db plus the current scan list, and the result
     * is null before the cache has loaded.
     */
    final Location getValidCachedLocation() {
        if (!cacheLoaded) {
            LogUtils.d("GearsLocator getValidCachedLocation is null");
        } else {
            boolean canUseWifi = wifiInfoProvider.isWifiUsable();
            List<CellInfo> cellInfos = radioInfoProvider.getCellInfos();
            String key = buildCacheKey(canUseWifi, cellInfos);
            Location newLocation = null;
            ArrayList<CacheEntry> gearsInfoList = null;
            LogUtils.d("Gears getValidCachedLocation key: " + key);
            //step1 address exist cell holder and wifi holder
            if (radioInfoProvider.hasCellInfo(cellInfos)) {
                if (locationCache.isEmpty() || !locationCache.containsKey(key)) {
                    if (locationCache.isEmpty()) {
                        LogUtils.d("gearsinfoMap is empty");
                    }
                    if (!locationCache.containsKey(key)) {
                        LogUtils.d("gearsInfoMap not contain key: " + key);
                    }
                } else {
                    gearsInfoList = locationCache.get(key);
                    //if only cell: compare pure cgi
                    if (key.endsWith("CGI")) {
                        LogUtils.d("Gears pure cell Location");
                        if (gearsInfoList != null && gearsInfoList.size() != NO_FLAGS) {
                            // CGI lists hold at most one entry, because deliverLocation clears
                            // them before adding.
                            newLocation = gearsInfoList.get(NO_FLAGS).getLocation();
                            //check if last request overdue, if 0, no overdue check
                            if (newLocation == null
                                    || (cacheOverdueMs != 0
                                    && (System.currentTimeMillis() - newLocation
                                    .getTime()) > cacheOverdueMs)) {
                                gearsInfoList.clear();
                                dbManager.delete(key);
                                newLocation = null;
                            }
                        }
                        //if both: compare wifi similarity
                    } else if (key.endsWith("MIX")) {
                        LogUtils.d("Gears mix Location");
                        // A MIX key needs a Wi-Fi match as well as the same cell.
                        newLocation = getValidWifiCacheLocation(gearsInfoList);
                    }
                }
            } else {
                //step2 address only contains wifi holder
                if (canUseWifi && !(locationCache.isEmpty())
                        && locationCache.containsKey(key)) {
                    gearsInfoList = locationCache.get(key);
                    if (key.endsWith("WIFI")) {
                        LogUtils.d("Gears pure wifi Location");
                        newLocation = getValidWifiCacheLocation(gearsInfoList);
                    }
                }
            }
            //check correct cache loc
            if (newLocation != null) {
                // A hit that LocationUtils.locCorrect rejects is deleted from memory and from the
                // database, but only when dbManager exists.
                if (!LocationUtils.locCorrect(newLocation)) {
                    if (gearsInfoList != null) {
                        if (dbManager != null) {
                            gearsInfoList.clear();
                            dbManager.delete(key);
                            newLocation = null;
                        }
                    }
                }
            }

            if (newLocation != null) {
                Bundle bundle = newLocation.getExtras();
                if (bundle != null) {
                    bundle.putString("from", "db");
                    // Attaches the current scan list and the connected AP, as deliverLocation does
                    // for server fixes.
                    bundle.putParcelableArrayList("wifiInfo", (ArrayList<? extends Parcelable>) wifiInfoProvider.getScanResults());
                    bundle.putParcelable("connectWifi", wifiInfoProvider.getConnectedWifi());
                }
            }
            // Final age check; with cacheOverdueMs at 0, any remaining hit is returned.
            if (cacheOverdueMs == 0 || newLocation == null) {
                return newLocation;
            }
            if ((System.currentTimeMillis() - newLocation.getTime()) <= cacheOverdueMs) {
                if (LocationUtils.locCorrect(newLocation)) {
                    return newLocation;
                } else {
                    return null;
                }
            } else {
                return null;
            }
        }
        return null;
    }

    /**
     * The key is mcc#mnc#, then lac#cid# for GSM or sid#nid#bid# for CDMA, then MIX when Wi-Fi
     * counts and CGI otherwise. For example, mcc 460, mnc 01, lac 4660 and cid 12345 with Wi-Fi
     * give 460#01#4660#12345#MIX. Without cell info the key is WIFI, or empty when Wi-Fi does not
     * count either. Only the first CellInfo is used.
     */
    String buildCacheKey(boolean considerWifi, List<CellInfo> cellInfoList) {
        StringBuilder cacheKey = new StringBuilder();
        if (radioInfoProvider.hasCellInfo(cellInfoList)) {
            CellLocation cellLocation = null;
            try {
                if (cellInfoList != null && cellInfoList.size() != NO_FLAGS) {
                    CellInfo cellInfo = cellInfoList.get(NO_FLAGS);
                    if ("gsm".equals(cellInfo.radioType)) {
                        cellLocation = new GsmCellLocation();
                        ((GsmCellLocation)cellLocation).setLacAndCid((int)cellInfo.lac, (int)cellInfo.cid);
                    } else if("cdma".equals(cellInfo.radioType)){
                        cellLocation = new CdmaCellLocation();
                        ((CdmaCellLocation)cellLocation).setCellLocationData((int)cellInfo.bid, 0, 0,
                                (int)cellInfo.sid, (int)cellInfo.nid);
                    }
                }
                
                // Radio types other than gsm and cdma leave cellLocation null, which gives a key
                // such as 460#01#MIX with no cell ids.
                if (cellLocation == null) {
                    LogUtils.d("cellLocation is null");
                }
            } catch (Exception e) {
                // On failure the key has no identifiers at all, so every such environment shares
                // one MIX or one CGI bucket.
                LogUtils.d("get cellLocation exception: " + e.getMessage());
                if (considerWifi) {
                    cacheKey.append("MIX");
                } else {
                    cacheKey.append("CGI");
                }
                return cacheKey.toString();
            }
            String mcc = "0", mnc = "0";
            try {
                String[] mncAndmcc = radioInfoProvider.getMccMnc();
                mcc = mncAndmcc[0];
                mnc = mncAndmcc[1];
            } catch (Exception e) {
                // Any failure leaves both parts as "0", because mnc is assigned only after mcc.
                mcc = "0";
            }
            cacheKey.append(mcc).append("#");
            cacheKey.append(mnc).append("#");
            if (cellLocation instanceof GsmCellLocation) {
                cacheKey.append(((GsmCellLocation) cellLocation).getLac()).append("#");
                cacheKey.append(((GsmCellLocation) cellLocation).getCid()).append("#");
            }
            if (cellLocation instanceof CdmaCellLocation) {
                cacheKey.append(((CdmaCellLocation) cellLocation).getSystemId()).append("#");
                cacheKey.append(((CdmaCellLocation) cellLocation).getNetworkId()).append("#");
                cacheKey.append(((CdmaCellLocation) cellLocation).getBaseStationId()).append("#");
            }
            if (considerWifi) {
                cacheKey.append("MIX");
            } else {
                cacheKey.append("CGI");
            }
        } else {
            if (considerWifi) {
                cacheKey.append("WIFI");
            }

        }
        return cacheKey.toString();
    }

    /**
     * Walks the entries in order and returns the first one whose stored access points have not
     * changed from the current scan, as judged by WifiInfoProvider.isWifiListChanged, and that is
     * within the expiry. A matching but expired entry is removed from the in-memory list only, not
     * from the database.
     */
    private Location getValidWifiCacheLocation(ArrayList<CacheEntry> gearsInfoList) {
        if (gearsInfoList != null && gearsInfoList.size() != NO_FLAGS) {
            Iterator<CacheEntry> it = gearsInfoList.iterator();
            while (it.hasNext()) {
                CacheEntry gearsInfo = it.next();
                if (gearsInfo != null) {
                    List<CacheEntry.WifiApInfo> cachedWifiInfo = gearsInfo.getApList();
                    List<ScanResult> currScanResults = wifiInfoProvider.getScanResults();
                    if (WifiInfoProvider.isWifiListChanged(cachedWifiInfo, currScanResults)) {
                        continue;
                    }
                    logWifiCacheDetail(cachedWifiInfo, currScanResults);
                    LogUtils.d("Gears wifi similar " + gearsInfo.getRequestId());
                    Location newLocation = gearsInfo.getLocation();
                    if (cachedWifiInfo != null && (cacheOverdueMs == 0
                            || (System.currentTimeMillis() - newLocation.getTime()) <= cacheOverdueMs)) {
                        return gearsInfo.getLocation();
                    }
                    LogUtils.d("getValidWifiCacheLocation cacheOverdue : " + cacheOverdueMs);
                    it.remove();
                }
            }
        }
        return null;
    }

    /**
     * Builds the SSID listing only when logging is enabled.
     */
    private void logWifiCacheDetail(List<CacheEntry.WifiApInfo> cache, List<ScanResult> current) {
        if (LogUtils.isLogEnabled()) {
            if (cache != null && current != null) {
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("wifi hit cache detail:\n");
                stringBuilder.append("current wifi list:\n");
                for (ScanResult scan : current) {
                    stringBuilder.append(scan.SSID + ",");
                }
                stringBuilder.append("\ncached wifi list:\n");
                for (CacheEntry.WifiApInfo info : cache) {
                    stringBuilder.append(info.ssid + ",");
                }
                LogUtils.d(stringBuilder.toString());
            }
        }
    }

    /**
     * One cached answer: the access points and cells seen when a request was made, plus the
     * location set later from the response.
     */
    public static class CacheEntry {
        private static final int MAX_ENTRIES = 50;
        private List<CacheEntry.WifiApInfo> apList;
        private Location location;
        private int requestId;
        private List<CellInfo> cellInfos;
        
        /**
         * typeClass chooses the conversion. ScanResult items become WifiApInfo, WifiApInfo items
         * are copied one by one, and any other class or a null list leaves apList empty. cellInfos
         * keeps the given reference.
         */
        public <T> CacheEntry(int requestId, List<T> apList, List<CellInfo> cellInfos, Class typeClass) {
            this.requestId = requestId;
            this.apList = new ArrayList<>();
            if (ScanResult.class == typeClass && apList != null) {
                for(T scan : apList) {
                    String ssid = ScanResultUtils.getSsid((ScanResult)scan);
                    this.apList.add(new CacheEntry.WifiApInfo(ssid, ((ScanResult)scan).BSSID,
                            ((ScanResult)scan).capabilities, ((ScanResult)scan).level, ((ScanResult)scan).frequency));
                }
            }
            
            if(CacheEntry.WifiApInfo.class == typeClass && apList != null) {
                for(T scan : apList) {
                    this.apList.add(new CacheEntry.WifiApInfo(((CacheEntry.WifiApInfo)scan).ssid, ((CacheEntry.WifiApInfo)scan).bssid, ((CacheEntry.WifiApInfo)scan).capabilities,
                            ((CacheEntry.WifiApInfo)scan).level, ((CacheEntry.WifiApInfo)scan).frequency));
                }
            }
            this.cellInfos = cellInfos;
        }

        public void setLocation(Location location) {
            this.location = location;
        }

        public Location getLocation() {
            return location;
        }

        public int getRequestId() {
            return requestId;
        }

        public List<WifiApInfo> getApList() {
            return apList;
        }

        public List<CellInfo> getCellInfos() {
            return cellInfos;
        }

        public static class WifiApInfo {
            public String ssid;
            public String bssid;
            public String capabilities;
            public int level;
            public int frequency;

            public WifiApInfo(String ssid, String bssid, String capabilities, int level, int frequency) {
                this.ssid = ssid;
                this.bssid = bssid;
                this.capabilities = capabilities;
                this.level = level;
                this.frequency = frequency;
            }
        }
    }


    /**
     * 使用Retrofit发送网络请求时，处理接口返回的数据
     */
    Location handleRetrofitResponse(Response<ResponseBody> response) {
        // Reads the whole body as text and parses it the same way as the HttpClient path.
        ResponseBody body = response.body();
        String json = body.string();
        return this.parseResponse(json);
    }
}
