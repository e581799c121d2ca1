package com.dianping.app;

import android.app.Activity;
import android.content.Context;

import com.dianping.dataservice.DataRequest;
import com.dianping.dataservice.RequestListener;
import com.dianping.dataservice.DataResponse;
import com.dianping.dataservice.mapi.MapiRequest;
import com.dianping.dataservice.mapi.MapiRequestFactory;
import com.dianping.dataservice.mapi.MapiResponse;
import com.dianping.diting.DTTracker;
import com.dianping.helper.PermissionUtils;
import com.dianping.model.Location;
import com.dianping.util.Log2;
import com.dianping.util.TextUtils;
import com.meituan.android.common.statistics.c_2;
import com.meituan.android.common.statistics.d_2;

import java.util.Map;

/**
 * Single process-wide object that supplies the statistics SDK with city, user, channel, version,
 * dpid and location, fetches the unionId, and forwards activity resume and pause.
 */
public class StatisticsManager {
    private static StatisticsManager instance;
    private MapiRequest unionIdRequest;

    /**
     * The first check skips locking once the instance exists; the second check, inside the lock,
     * keeps two racing threads from each creating one.
     */
    public static StatisticsManager getInstance() {
        if (instance != null) {
            return instance;
        }
        synchronized (StatisticsManager.class) {
            if (instance == null) {
                instance = new StatisticsManager();
            }
        }
        return instance;
    }

    private StatisticsManager() {
    }

    public String getStatisticsId() {
        return c_2.d();
    }

    /**
     * True when the current statistics id is null or empty.
     */
    public boolean isStatisticsIdEmpty() {
        return TextUtils.isEmpty((CharSequence) c_2.d());
    }

    /**
     * Any exception from the setter is printed and swallowed, so callers never see a failure.
     */
    public void setStatisticsId(String id) {
        try {
            c_2.e(id);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing when application is null. The provider methods below are read on each call, so
     * they report the city, user and location at that moment rather than at init.
     */
    public void init(final DPApplication application) {
        if (application != null) {
            c_2.a(DPApplication.instance(), new com.meituan.android.common.statistics.Interface.a_2() {
                @Override // com.meituan.android.common.statistics.Interface.a_2
                public String l() {
                    // Concatenating with "" turns the numeric id into a string.
                    return "" + DPApplication.instance().cityConfig().cityId();
                }

                @Override // com.meituan.android.common.statistics.Interface.a_2
                public String m() {
                    return null;
                }

                @Override // com.meituan.android.common.statistics.Interface.a_2
                public String j() {
                    return "" + DPApplication.instance().accountService().getAccountId();
                }

                @Override // com.meituan.android.common.statistics.Interface.a_2
                public String o() {
                    return AppConfig.channel();
                }

                @Override // com.meituan.android.common.statistics.Interface.a_2
                public String h() {
                    return null;
                }

                @Override // com.meituan.android.common.statistics.Interface.a_2
                public String a() {
                    return null;
                }

                @Override // com.meituan.android.common.statistics.Interface.a_2
                public String g() {
                    return null;
                }

                @Override // com.meituan.android.common.statistics.Interface.a_2
                public String b() {
                    return "" + AppConfig.getVersionCode();
                }

                @Override // com.meituan.android.common.statistics.Interface.a_2
                public String i() {
                    return DpidManager.getInstance().getDpid();
                }

                @Override // com.meituan.android.common.statistics.Interface.a_2
                public String d() {
                    // Without a location fix, latitude is reported as "0.0" instead of null.
                    Location location = getCurrentLocation();
                    if (!location.isPresent) {
                        return "0.0";
                    }
                    return Double.toString(location.getLat());
                }

                @Override // com.meituan.android.common.statistics.Interface.a_2
                public String k() {
                    return null;
                }

                @Override // com.meituan.android.common.statistics.Interface.a_2
                public String c() {
                    return null;
                }

                @Override // com.meituan.android.common.statistics.Interface.a_2
                public String e() {
                    Location location = getCurrentLocation();
                    if (!location.isPresent) {
                        return "0.0";
                    }
                    return Double.toString(location.getLng());
                }

                @Override // com.meituan.android.common.statistics.Interface.a_2
                public String n() {
                    // "1" when the permission is granted, otherwise "0".
                    return PermissionUtils.isGranted() ? "1" : "0";
                }

                @Override // com.meituan.android.common.statistics.Interface.a_2
                public String f() {
                    return null;
                }

                // Always returns a Location, never null. A missing service, a missing location or
                // a decode exception all yield new Location(false).
                private Location getCurrentLocation() {
                    Location location = new Location(false);
                    try {
                        if (application.locationService() != null && application.locationService().location() != null) {
                            return application.locationService().location().decodeToObject(Location.FACTORY);
                        }
                        return location;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return new Location(false);
                    }
                }
            }, new com.meituan.android.common.unionid.a_2() {
                @Override // com.meituan.android.common.unionid.a_2
                public void a(String unionId, Map<String, ?> info, com.meituan.android.common.unionid.a_2.a_3 callback) {
                    // Allows only one unionId request in flight; while one is pending, further
                    // calls return without answering their callback. Also returns when info or its
                    // "data" entry is null.
                    if (StatisticsManager.this.unionIdRequest != null || info == null || info.get("data") == null) {
                        return;
                    }
                    StatisticsManager.this.unionIdRequest = MapiRequestFactory.mapiPost("http://api.example/mapi/framework/getunionid.bin", "unionid", info.get("unionid").toString(), "deviceinfo", info.get("data").toString());
                    DPApplication.instance().mapiService().exec(StatisticsManager.this.unionIdRequest, new RequestListener() {
                        @Override
                        public void onRequestFinish(DataRequest request, DataResponse response) {
                            handleRequestFinish((MapiRequest) request, (MapiResponse) response);
                        }

                        @Override
                        public void onRequestFailed(DataRequest request, DataResponse response) {
                            handleRequestFailed((MapiRequest) request, (MapiResponse) response);
                        }

                        public void handleRequestFinish(MapiRequest mapiRequest, MapiResponse mapiResponse) {
                            // Clears the pending request before answering, so the next call can
                            // start a new one.
                            StatisticsManager.this.unionIdRequest = null;
                            if (mapiResponse == null || mapiResponse.result() == null) {
                                // A missing response or result is passed on as "", so the callback
                                // is always answered.
                                callback.a("");
                            } else {
                                callback.a(mapiResponse.result().toString());
                            }
                        }

                        public void handleRequestFailed(MapiRequest mapiRequest, MapiResponse mapiResponse) {
                            // A failure also frees the pending slot and answers with "".
                            StatisticsManager.this.unionIdRequest = null;
                            callback.a("");
                            Log2.error("mapi_unionid", "getunionid.bin fail!");
                        }
                    });
                }
            });
            // Only resume and pause are forwarded to the tracker.
            application.registerActivityLifecycleCallbacks(new d_2() {
                @Override // android.app.Application.ActivityLifecycleCallbacks
                public void onActivityResumed(Activity activity) {
                    DTTracker.onResume((Context) activity);
                }

                @Override // android.app.Application.ActivityLifecycleCallbacks
                public void onActivityPaused(Activity activity) {
                    DTTracker.onPause((Context) activity);
                }
            });
            // Seeds the statistics id with a dpid already known at startup. The listener below
            // covers a dpid that arrives or changes later.
            String dpid = DpidManager.getInstance().getDpid();
            if (!TextUtils.isEmpty((CharSequence) dpid)) {
                setStatisticsId(dpid);
            }
            DpidManager.getInstance().addListener(new DpidManager.DpidListener() {
                @Override
                public void onDpidChanged(String newDpid, String oldDpid) {
                    // An empty new dpid is ignored, so the existing id is kept.
                    if (!TextUtils.isEmpty((CharSequence) newDpid)) {
                        StatisticsManager.this.setStatisticsId(newDpid);
                    }
                }
            });
        }
    }
}
