/*
 * Bridges two JS calls to PicassoJSCacheManager. mapiRequest turns a JS argument object into a GET
 * or POST request whose response carries both data and JS bundles, and getJSArray fetches JS
 * bundles by name alone. On success, fetched JS is handed to the host's name-to-content dictionary
 * on the UI thread before the JS callback fires, so scripts are registered before JS reacts to the
 * result. When the host's HoloAgent implements PMPerformanceMonitor.RequestCallback, it is told of
 * each start, success and failure. Hosts that are not PicassoModuleHostInterface are ignored, with
 * no callback.
 */
package com.dianping.picassomodule.module;

import android.net.Uri;
import android.text.TextUtils;

import com.dianping.agentsdk.agent.HoloAgent;
import com.dianping.dataservice.mapi.CacheType;
import com.dianping.picasso.PicassoManager;
import com.dianping.picasso.cache.PicassoJSCacheManager;
import com.dianping.picasso.cache.PicassoJSModel;
import com.dianping.picassocontroller.annotation.JsMethod;
import com.dianping.picassocontroller.annotation.JsModule;
import com.dianping.picassocontroller.bridge.CallbackResponder;
import com.dianping.picassocontroller.vc.PicassoHost;
import com.dianping.picassocontroller.vc.PicassoViewController;
import com.dianping.picassomodule.PicassoAgent;
import com.dianping.picassomodule.debug.PMDebugModel;
import com.dianping.picassomodule.debug.PicassoModuleLogger;
import com.dianping.picassomodule.protocols.PicassoModuleHostInterface;
import com.dianping.picassomodule.utils.PMPerformanceMonitor;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * mapi 请求的JS模块
 */
@JsModule(name = "moduleMapi", stateless = true)
public class PMMapiModule {

    /**
     * mapi 请求JS接口
     */
    @JsMethod
    public void mapiRequest(final PicassoHost host, final JSONObject jsonObject, final CallbackResponder
            callback) {
        // The host must also be a PicassoViewController, since the fetch callbacks cast it in
        // order to post onto the UI thread.
        if (host instanceof PicassoModuleHostInterface) {
            final HoloAgent holoAgent = ((PicassoModuleHostInterface) host).getHoloAgent();
            try {
                final String url = jsonObject.optString("url");
                boolean isPost = jsonObject.optBoolean("isPost");
                final String httpMethod = isPost ? "POST" : "GET";
                Uri.Builder uri = Uri.parse(url).buildUpon();
                JSONObject paramObj = jsonObject.optJSONObject("param");
                // For POST, parameters are flattened into alternating key and value entries, so
                // {"a":"1","b":"2"} becomes [a, 1, b, 2] and is passed as the trailing varargs of
                // fetchJS. For GET, each pair is appended to the URL instead, giving url?a=1&b=2,
                // and this list stays empty.
                final ArrayList<String> params = new ArrayList<String>();
                if (null != paramObj) {
                    Iterator<String> keys = paramObj.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        if (isPost) {
                            params.add(key);
                            params.add(paramObj.optString(key));
                        } else {
                            uri.appendQueryParameter(key, paramObj.optString(key));
                        }
                    }
                }
                JSONArray jsArray = jsonObject.optJSONArray("jsArray");
                String[] allJS = changeJsonArrayToArray(jsArray);
                // An absent, empty or unreadable jsArray falls back to the host's own Picasso
                // name. If that name is empty too, allJS stays null or empty and is passed on as
                // it is.
                if (null == allJS || allJS.length == 0) {
                    String picassoJSName = ((PicassoModuleHostInterface) host).getPicassoName();
                    if (!TextUtils.isEmpty(picassoJSName)) {
                        allJS = new String[]{picassoJSName};
                    }
                }
                // cacheType arrives as a string holding an ordinal of CacheType, so "0" selects
                // CacheType.values()[0]. When it is absent, null is passed on.
                CacheType cacheType = null;
                if (!TextUtils.isEmpty(jsonObject.optString("cacheType"))) {
                    cacheType = CacheType.values()[Integer.parseInt(jsonObject.optString("cacheType"))];
                }
                // Start is reported before the fetch and is paired with either onRequestSuccess or
                // onRequestFail below. All three use the url string from the arguments, not the
                // built URL with GET parameters.
                if (holoAgent != null && holoAgent instanceof PMPerformanceMonitor.RequestCallback) {
                    ((PMPerformanceMonitor.RequestCallback) holoAgent).onRequestStart(url);
                }
                // The built URL includes any GET query parameters. onFinished reposts its work to
                // the UI thread, whereas onFailed runs on whatever thread the cache manager calls
                // it on.
                PicassoJSCacheManager.instance().fetchJS(uri.build().toString(), httpMethod, allJS,cacheType, new PicassoJSCacheManager.FetchJSCallback() {

                    @Override
                    public void onFinished(String uriStr, final PicassoJSModel picassoJSModel) {
                        ((PicassoViewController) host).postOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                // Any exception here, such as data that is not a JSON object, is
                                // printed and answered with an empty JSON object through
                                // onSuccess. JS therefore still sees a success with no fields, and
                                // the performance success hook is skipped if the exception came
                                // before it.
                                try {
                                    ((PicassoModuleHostInterface) host).updatePicassoJsNameContentDic(picassoJSModel.js);

                                    JSONObject dataJson = new JSONObject(picassoJSModel.data);
                                    callback.onSuccess(dataJson);
                                    if (holoAgent != null && holoAgent instanceof PMPerformanceMonitor.RequestCallback) {
                                        ((PMPerformanceMonitor.RequestCallback) holoAgent).onRequestSuccess(url);
                                    }

                                    // Debuggable builds record the request arguments and the
                                    // parsed response as a "network" entry with code 200. The
                                    // module name is filled in only for PicassoAgent hosts.
                                    if(PicassoManager.isDebuggable() ) {
                                        PMDebugModel debugModel = new PMDebugModel();
                                        debugModel.title = PicassoModuleLogger.prettyJsonString(jsonObject.toString());
                                        debugModel.moduleID = host.getHostId();
                                        debugModel.type = "network";
                                        debugModel.code = 200 ;
                                        if (((PicassoModuleHostInterface)host).getHoloAgent() instanceof PicassoAgent){
                                            debugModel.moduleName = ((PicassoModuleHostInterface)host).getHoloAgent().getHostName() ;
                                        }
                                        debugModel.data = PicassoModuleLogger.prettyJsonString(dataJson.toString());
                                        PicassoModuleLogger.getInstance().log(debugModel);
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                    callback.onSuccess(new JSONObject());
                                }
                            }
                        });
                    }

                    @Override
                    public void onFailed(String uriStr, String fail) {
                        // The failure text is parsed as JSON when possible; otherwise an empty
                        // object makes every field below take its default.
                        JSONObject responseJson;
                        try {
                            responseJson = new JSONObject(fail);
                        } catch (Exception e) {
                            responseJson = new JSONObject();
                        }
                        // Shape sent to JS: errCode and errMsg mirror statusCode and content, and
                        // info repeats them along with flag, title and data. For example,
                        // {"statusCode":500,"content":"busy"} gives errCode 500, errMsg "busy",
                        // info.flag 0, info.title "" and info.data "".
                        JSONObject returnJson = new JSONObject();
                        try {
                            returnJson.put("errCode", responseJson.optInt("statusCode", 0));
                            returnJson.put("errMsg", responseJson.optString("content", ""));
                            JSONObject infoJson = new JSONObject();
                            infoJson.put("flag", responseJson.optInt("flag", 0));
                            infoJson.put("statusCode", responseJson.optInt("statusCode", 0));
                            infoJson.put("title", responseJson.optString("title", ""));
                            infoJson.put("content", responseJson.optString("content", ""));
                            infoJson.put("data", responseJson.optString("data", ""));
                            returnJson.put("info", infoJson);
                        } catch (Exception e) {

                        }
                        // Unlike success, failure is reported without posting to the UI thread.
                        callback.onFail(returnJson);
                        if (holoAgent != null && holoAgent instanceof PMPerformanceMonitor.RequestCallback) {
                            ((PMPerformanceMonitor.RequestCallback) holoAgent).onRequestFail(url);
                        }
                    }
                }, params.toArray(new String[params.size()]));
            } catch (Exception e) {
                // An exception while building the request, such as a non-numeric or out-of-range
                // cacheType, is only printed. No callback reaches JS, and no performance hook
                // fires if it occurs before onRequestStart.
                e.printStackTrace();
            }
        }
    }
    /**
     * JSArray 请求JS接口，用于下载JSBundle
     */
    @JsMethod
    public void getJSArray(final PicassoHost host, final JSONObject jsonObject, final CallbackResponder
            callback) {
        // Same host contract as mapiRequest, but the fetch uses bundle names only, with no URL.
        if (host instanceof PicassoModuleHostInterface) {
            try {
                final HoloAgent holoAgent = ((PicassoModuleHostInterface) host).getHoloAgent();
                if (holoAgent != null && holoAgent instanceof PMPerformanceMonitor.RequestCallback) {
                    ((PMPerformanceMonitor.RequestCallback) holoAgent).onFetchJsStart();
                }
                JSONArray jsArray = jsonObject.optJSONArray("jsArray");
                // allJS is null when jsArray is missing, empty or unreadable, and it is passed on
                // unchanged.
                final String[] allJS = changeJsonArrayToArray(jsArray);
                PicassoJSCacheManager.instance().fetchJs(allJS, new PicassoJSCacheManager.FetchJSCallback() {

                    @Override
                    public void onFinished(String jsName, final PicassoJSModel picassoJSModel) {
                        ((PicassoViewController)host).postOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                ((PicassoModuleHostInterface) host).updatePicassoJsNameContentDic(picassoJSModel.js);
                                // Success carries no payload; JS only learns that the bundles are
                                // now registered.
                                callback.onSuccess(null);
                                if (holoAgent != null && holoAgent instanceof PMPerformanceMonitor.RequestCallback) {
                                    ((PMPerformanceMonitor.RequestCallback) holoAgent).onFetchJsSuccess();
                                }
                            }
                        });

                    }

                    @Override
                    public void onFailed(String jsName, String fail) {
                        // Failure also carries no payload and, as in mapiRequest, is not posted to
                        // the UI thread.
                        callback.onFail(null);
                        if (holoAgent != null && holoAgent instanceof PMPerformanceMonitor.RequestCallback) {
                            ((PMPerformanceMonitor.RequestCallback) holoAgent).onFetchJsFail();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 把 JSON array 转换成字符串数组
     */
    private String[] changeJsonArrayToArray(JSONArray jsArray) {
        // Converts ["a.js","b.js"] to {"a.js","b.js"}. A null or empty array returns null rather
        // than an empty array, and a JSONException at any index discards the partial result and
        // returns null, so mapiRequest's null-or-empty check covers all three cases.
        String[] result = null;
        if (null != jsArray && jsArray.length() != 0) {
            result = new String[jsArray.length()];
            try {
                for (int i = 0; i < jsArray.length(); i++) {
                    result[i] = jsArray.getString(i);
                }
            } catch (JSONException e) {
                result = null;
            }
        }
        return result;
    }
}
