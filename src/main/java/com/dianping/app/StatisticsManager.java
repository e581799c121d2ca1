/*
 * Sets up the app's analytics library and keeps its union id in step with the dpid. Callers get
 * the lazily created singleton, then call init with a non-null application; a null application
 * makes init do nothing. init gives Statistics an environment whose getters read city, account,
 * channel, version, dpid, location and permission each time they are called. It also gives a
 * sender that posts device info through the app's mapi service and returns the union id through
 * the library's callback. The unionIdRequest field is the one shared piece of state: it blocks
 * overlapping union-id requests until the listener clears it.
 */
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
import com.meituan.android.common.statistics.ActivityLifecycleTracker;
import com.meituan.android.common.statistics.Statistics;
import com.meituan.android.common.statistics.Interface.StatisticsEnvironment;
import com.meituan.android.common.unionid.UnionIdSender;

import java.util.Map;

public class StatisticsManager {
    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static StatisticsManager instance;
    /**
     * Non-null while a union-id request is pending; send ignores new calls until the finish or
     * failure handler sets it back to null.
     */
    private MapiRequest unionIdRequest;

    public static StatisticsManager getInstance() {
        // This fast path skips the lock once the instance exists; the check is repeated inside the
        // lock so two racing first calls build only one object.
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
        return Statistics.getUnionId();
    }

    /**
     * True when the library's union id is null or has no characters, as judged by
     * TextUtils.isEmpty.
     */
    public boolean isStatisticsIdEmpty() {
        return TextUtils.isEmpty((CharSequence) Statistics.getUnionId());
    }

    public void setStatisticsId(String id) {
        // Any exception from the library is printed and swallowed, so callers never learn that
        // setting the id failed.
        try {
            Statistics.setUnionId(id);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void init(final DPApplication application) {
        if (application != null) {
            // The context passed here comes from DPApplication.instance(), while
            // getCurrentLocation below reads from the application parameter.
            Statistics.init(DPApplication.instance(), new StatisticsEnvironment() {
                @Override
                public String getCityId() {
                    // String concatenation turns the numeric id into text, so a city id of 1 is
                    // reported as "1".
                    return "" + DPApplication.instance().cityConfig().cityId();
                }

                @Override
                public String getLocateCityId() {
                    // This getter and several others (app id, uuid, login type, mno, sub channel,
                    // push token) return null, leaving those fields unset for the library.
                    return null;
                }

                @Override
                public String getUserId() {
                    return "" + DPApplication.instance().accountService().getAccountId();
                }

                @Override
                public String getChannel() {
                    return AppConfig.channel();
                }

                @Override
                public String getAppId() {
                    return null;
                }

                @Override
                public String getUuid() {
                    return null;
                }

                @Override
                public String getLoginType() {
                    return null;
                }

                @Override
                public String getVersionCode() {
                    return "" + AppConfig.getVersionCode();
                }

                @Override
                public String getDpid() {
                    return DpidManager.getInstance().getDpid();
                }

                @Override
                public String getLatitude() {
                    Location location = getCurrentLocation();
                    // Without a present location the coordinate is reported as "0.0" rather than
                    // null; getLongitude does the same.
                    if (!location.isPresent) {
                        return "0.0";
                    }
                    return Double.toString(location.getLat());
                }

                @Override
                public String getMno() {
                    return null;
                }

                @Override
                public String getSubChannel() {
                    return null;
                }

                @Override
                public String getLongitude() {
                    Location location = getCurrentLocation();
                    if (!location.isPresent) {
                        return "0.0";
                    }
                    return Double.toString(location.getLng());
                }

                @Override
                public String getLocationPermission() {
                    // Permission is encoded as "1" when granted and "0" otherwise.
                    return PermissionUtils.isGranted() ? "1" : "0";
                }

                @Override
                public String getPushToken() {
                    return null;
                }

                // Falls back to new Location(false) when the location service or its object is
                // missing, or when decoding throws, so getters only need to check isPresent.
                private Location getCurrentLocation() {
                    Location location = new Location(false);
                    try {
                        if (application.locationService() != null && application.locationService().getLocationObject() != null) {
                            return application.locationService().getLocationObject().decodeToObject(Location.FACTORY);
                        }
                        return location;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return new Location(false);
                    }
                }
            }, new UnionIdSender() {
                @Override
                public void send(String url, Map<String, ?> info, final UnionIdCallback callback) {
                    // A pending request, a null info map or a missing "data" entry returns early
                    // without calling the callback, so that call gets no answer.
                    if (StatisticsManager.this.unionIdRequest != null || info == null || info.get("data") == null) {
                        return;
                    }
                    // A missing "unionid" entry is sent as an empty string; "deviceinfo" carries
                    // the toString of the "data" entry.
                    StatisticsManager.this.unionIdRequest = MapiRequestFactory.mapiPost("http://api.example/mapi/framework/getunionid.bin", "unionid", info.get("unionid") == null ? "" : info.get("unionid").toString(), "deviceinfo", info.get("data").toString());
                    DPApplication.instance().mapiService().exec(StatisticsManager.this.unionIdRequest, new RequestListener() {
                        @Override
                        public void onRequestFinish(DataRequest request, DataResponse response) {
                            // The casts assume the mapi service hands back MapiRequest and
                            // MapiResponse objects.
                            handleRequestFinish((MapiRequest) request, (MapiResponse) response);
                        }

                        @Override
                        public void onRequestFailed(DataRequest request, DataResponse response) {
                            handleRequestFailed((MapiRequest) request, (MapiResponse) response);
                        }

                        public void handleRequestFinish(MapiRequest mapiRequest, MapiResponse mapiResponse) {
                            // Clearing the field before the callback runs lets the next send start
                            // a fresh request.
                            StatisticsManager.this.unionIdRequest = null;
                            // A null response or null result is reported as an empty union id;
                            // otherwise the result's toString is passed on.
                            if (mapiResponse == null || mapiResponse.result() == null) {
                                callback.onUnionIdReceived("");
                            } else {
                                callback.onUnionIdReceived(mapiResponse.result().toString());
                            }
                        }

                        public void handleRequestFailed(MapiRequest mapiRequest, MapiResponse mapiResponse) {
                            StatisticsManager.this.unionIdRequest = null;
                            // Failure also reports an empty string, so every request that was
                            // started ends with exactly one callback, then the failure is logged.
                            callback.onUnionIdReceived("");
                            Log2.error("mapi_unionid", "getunionid.bin fail!");
                        }
                    });
                }
            });
            // Only resume and pause are overridden; each forwards the activity to DTTracker, and
            // other lifecycle events keep the tracker's own behavior.
            application.registerActivityLifecycleCallbacks(new ActivityLifecycleTracker() {
                @Override
                public void onActivityResumed(Activity activity) {
                    DTTracker.onResume((Context) activity);
                }

                @Override
                public void onActivityPaused(Activity activity) {
                    DTTracker.onPause((Context) activity);
                }
            });
            // If a dpid already exists, it becomes the union id right away.
            String dpid = DpidManager.getInstance().getDpid();
            if (!TextUtils.isEmpty((CharSequence) dpid)) {
                setStatisticsId(dpid);
            }
            DpidManager.getInstance().addListener(new DpidManager.DpidListener() {
                @Override
                public void onDpidChanged(String newDpid, String oldDpid) {
                    // An empty new dpid is ignored, so the last non-empty id stays in place.
                    if (!TextUtils.isEmpty((CharSequence) newDpid)) {
                        StatisticsManager.this.setStatisticsId(newDpid);
                    }
                }
            });
        }
    }
}
