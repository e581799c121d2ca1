/*
 * Lets Picasso JS read, write, watch and message the host's whiteboard, an AgentDataHub, as the
 * singleton module "moduleWhiteBoard". Every call does nothing unless the host is a
 * PicassoModuleHostInterface, and every call except registMessage runs on the host's UI thread.
 * Values crossing the bridge are converted both ways: putObjectToWhiteBoard turns org.json values
 * into typed whiteboard entries, and adaptWhiteBoardToJS turns maps, lists and primitive arrays
 * back into JSON. get and observe hand their Rx subscriptions to the host, and get passes its
 * debug model to sendResult through the model field.
 */
package com.dianping.picassomodule.module;

import android.text.TextUtils;

import com.dianping.agentsdk.framework.AgentDataHub;
import com.dianping.picasso.PicassoManager;
import com.dianping.picassocontroller.annotation.JSMethod;
import com.dianping.picassocontroller.annotation.JSModule;
import com.dianping.picassocontroller.bridge.CallbackResponder;
import com.dianping.picassocontroller.vc.PicassoHost;
import com.dianping.picassocontroller.vc.PicassoViewController;
import com.dianping.picassomodule.PicassoAgent;
import com.dianping.picassomodule.debug.PMDebugModel;
import com.dianping.picassomodule.debug.PicassoModuleLogger;
import com.dianping.picassomodule.protocols.PicassoModuleHostInterface;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;
import rx.functions.FuncN;

/**
 * 白板
 */
@JSModule(name = "moduleWhiteBoard", singleton = true)
public class PMWhiteBoardModule {

    /**
     * This module is a singleton. Each get call builds its own model and sets this field to it
     * just before its reply is sent and logged.
     */
    private PMDebugModel model = new PMDebugModel(); //调试日志所用到的model

    //白板get
    @JSMethod
    public void get(final PicassoHost host, final JSONObject jsonObject, final CallbackResponder callback) {
        if (host instanceof PicassoModuleHostInterface) {

            ((PicassoViewController)host).postOnUIThread(new Runnable() {
                @Override
                public void run() {
                    //debug model
                    final PMDebugModel model = new PMDebugModel();
                    // The debug entry records the pretty-printed request as its title, the host
                    // id, and a fixed code of 200.
                    model.title = PicassoModuleLogger.prettyJsonString(jsonObject.toString());
                    model.moduleID = host.getHostId();
                    model.type = "whiteboard";
                    model.code = 200;
                    // moduleName is set only for a PicassoAgent. Otherwise it stays unset.
                    if (((PicassoModuleHostInterface)host).getHoloAgent() instanceof PicassoAgent) {
                        model.moduleName = ((PicassoModuleHostInterface)host).getHoloAgent().getHostName();
                    }

                    // Missing key lists become empty lists. Required keys decide when the reply is
                    // sent; optional keys are only read at reply time and are never waited for.
                    final List<String> requiredParams = changeJsonArrayToList(jsonObject.optJSONArray("requiredKeys"));
                    final List<String> optionalParams = changeJsonArrayToList(jsonObject.optJSONArray("optionalKeys"));
                    final AgentDataHub whiteBoard = ((PicassoModuleHostInterface)host).getWhiteBoard();
                    List<Observable> list = new ArrayList<Observable>();
                    for (String key : requiredParams) {
                        Observable onebservable = whiteBoard.observe(key);
                        list.add(onebservable);
                    }
                    if (list.size() > 0) {
                        // combineLatest emits only after each required key's observable has
                        // emitted at least once. For example, with requiredKeys ["a","b"] and only
                        // "a" published, nothing is sent until "b" emits.
                        Observable observable = Observable.combineLatest((List) list, new FuncN<List>() {
                            @Override
                            public List call(Object... args) {
                                // The collected values serve only to trigger the reply; sendResult
                                // reads every key again from the whiteboard.
                                List list = new ArrayList();
                                for (Object object : args) {
                                    list.add(object);
                                }
                                return list;
                            }
                        });
                        // take(1) makes the reply one-shot, so later changes to required keys send
                        // nothing more. Continuous updates come from observe instead.
                        observable = observable.take(1);
                        Subscription subscription = observable.subscribe(new Action1<List>() {
                            @Override
                            public void call(List objects) {
                                // The field is set just before sendResult because sendResult logs
                                // through the field, not through a parameter.
                                PMWhiteBoardModule.this.model = model;
                                sendResult(requiredParams, optionalParams, whiteBoard, callback);
                            }
                        });
                        ((PicassoModuleHostInterface)host).addSubscription(subscription);
                    } else {
                        // With no required keys, the reply is sent at once from the current
                        // values.
                        PMWhiteBoardModule.this.model = model;
                        sendResult(requiredParams, optionalParams, whiteBoard, callback);
                    }
                }
            });
        }
    }

    /**
     * Builds the reply from current whiteboard values, required keys first and then optional keys.
     * A key listed in both is written twice with the same value. Keys whose value is null are left
     * out: with required ["a"], optional ["b"] and only "a" set, the reply is {"a": value}.
     */
    private void sendResult(List<String> requiredParams, List<String> optionalParams, AgentDataHub whiteBoard, CallbackResponder callback) {
        List<String> totalKey = new ArrayList<String>();
        totalKey.addAll(requiredParams);
        totalKey.addAll(optionalParams);
        JSONObject returnObj = new JSONObject();
        for (String key : totalKey) {
            Object object = whiteBoard.getValue(key);
            if (object != null) {
                try {
                    // A value whose put fails is skipped and the remaining keys are still sent.
                    returnObj.put(key, adaptWhiteBoardToJS(object));
                } catch (JSONException e) {
                }
            }
        }
        // The callback is answered before logging, so a logging step cannot hold back the reply.
        callback.onSuccess(returnObj);
        model.data = PicassoModuleLogger.prettyJsonString(returnObj.toString());
        // The reply is copied into the debug model on each call, but written to the log only when
        // Picasso is debuggable.
        if (PicassoManager.isDebuggable()) {
            PicassoModuleLogger.getInstance().log(model);
        }
    }

    //白板observe
    @JSMethod
    public void observe(final PicassoHost host, final JSONObject jsonObject, final CallbackResponder callback) {
        if (host instanceof PicassoModuleHostInterface) {
            ((PicassoViewController)host).postOnUIThread(new Runnable() {
                @Override
                public void run() {
                    AgentDataHub whiteBoard = ((PicassoModuleHostInterface)host).getWhiteBoard();
                    // One result object serves the whole subscription, so each push overwrites its
                    // "value" and sends the same object again.
                    final JSONObject objResult = new JSONObject();
                    Subscription subscription = whiteBoard.observe(jsonObject.optString("key"))
                            .subscribe(new Action1() {
                                          @Override
                                          public void call(Object object) {
                                              // Every non-null emission for "key" reaches JS
                                              // through onAction, not onSuccess, so the callback
                                              // can fire many times; null emissions are skipped.
                                              if (object != null) {
                                                  try {
                                                      objResult.put("value", adaptWhiteBoardToJS(object));
                                                      callback.onAction(objResult);
                                                  } catch (JSONException e) {
                                                  }
                                              }
                                          }
                                      }

                            );
                    ((PicassoModuleHostInterface)host).addSubscription(subscription);
                }
            });
        }
    }

    //白板set
    @JSMethod
    public void set(final PicassoHost host, final JSONObject jsonObject, final CallbackResponder callback) {
        if (host instanceof PicassoModuleHostInterface) {
            ((PicassoViewController)host).postOnUIThread(new Runnable() {
                @Override
                public void run() {
                    AgentDataHub whiteBoard = ((PicassoModuleHostInterface)host).getWhiteBoard();
                    JSONObject newObj = new JSONObject();
                    String key = jsonObject.optString("key");
                    Object object = jsonObject.opt("value");
                    // The reply is an empty object whether or not anything was stored; unsupported
                    // types and empty arrays are dropped without error.
                    putObjectToWhiteBoard(whiteBoard, key, object);
                    callback.onSuccess(newObj);
                }
            });
        }
    }

    /**
     * Converts whiteboard values for JS. A HashMap goes through Gson JSON text into a JSONObject,
     * and String, boolean, int and double arrays become JSONArrays. An ArrayList whose first
     * element is a HashMap becomes a JSONArray of JSONObjects. Any other value, an empty ArrayList
     * included, is returned unchanged for JSONObject.put to handle.
     */
    private Object adaptWhiteBoardToJS(Object object) {
        JSONArray array = null;
        if (object instanceof HashMap) {
            String jsonString = new com.google.gson.Gson().toJson(object);
            try {
                // If parsing fails, the original HashMap is returned as is.
                object = new JSONObject(jsonString);
            } catch (JSONException e) {
            }
        } else if (object instanceof String[]) {
            array = new JSONArray();
            String[] arr = (String[]) object;
            for (int i = 0; i < arr.length; i++) {
                array.put(arr[i]);
            }
            object = array;
        } else if (object instanceof boolean[]) {
            array = new JSONArray();
            boolean[] arr = (boolean[]) object;
            for (int i = 0; i < arr.length; i++) {
                array.put(arr[i]);
            }
            object = array;
        } else if (object instanceof int[]) {
            array = new JSONArray();
            int[] arr = (int[]) object;
            for (int i = 0; i < arr.length; i++) {
                array.put(arr[i]);
            }
            object = array;
        } else if (object instanceof double[]) {
            array = new JSONArray();
            double[] arr = (double[]) object;
            for (int i = 0; i < arr.length; i++) {
                // Boxing selects put(Object), which declares no JSONException, unlike put(double),
                // so this loop needs no try block.
                array.put(Double.valueOf(arr[i]));
            }
            object = array;
        } else if (object instanceof ArrayList) {
            ArrayList arrayList = (ArrayList) object;
            // Only the first element is checked, so an ArrayList of strings is returned as the
            // list itself.
            if (arrayList.size() > 0 && arrayList.get(0) instanceof HashMap) {
                array = new JSONArray();
                for (int i = 0; i < arrayList.size(); i++) {
                    HashMap map = (HashMap) arrayList.get(i);
                    String jsonString = new com.google.gson.Gson().toJson(map);
                    try {
                        object = new JSONObject(jsonString);
                    } catch (JSONException e) {

                    }
                    array.put(object);
                }
                object = array;
            }

        }
        return object;
    }

    /**
     * Dispatches on the org.json value class. Long values (integers outside int range) are stored
     * as long. JSONObject.NULL matches no branch, so nothing is stored. Null keys or values are
     * ignored.
     */
    private void putObjectToWhiteBoard(AgentDataHub whiteBoard, String key, Object object) {
        if (key != null && object != null) {
            if (object instanceof JSONObject) { //dictionary
                // Gson reads the object into an untyped HashMap, where JSON numbers become Double:
                // {"n":1} is stored with n = 1.0.
                whiteBoard.putSerializable(key, (Serializable)new com.google.gson.Gson()
                        .fromJson(((JSONObject) object).toString(), HashMap.class));
            } else if (object instanceof String) {
                whiteBoard.putString(key, (String) object);
            } else if (object instanceof Boolean) {
                whiteBoard.putBoolean(key, (Boolean) object);
            } else if (object instanceof Integer) {
                whiteBoard.putInt(key, (Integer) object);
            } else if (object instanceof Long) {
                whiteBoard.putLong(key, (Long) object);
            } else if (object instanceof Double) {
                whiteBoard.putDouble(key, (Double) object);
            } else if (object instanceof Float) {
                whiteBoard.putFloat(key, (Float) object);
            } else if (object instanceof JSONArray) {
                JSONArray array = (JSONArray) object;
                if (array == null) { // 检查非空
                    return;
                }
                try {
                    // Element 0 picks the array type, and every element is read with that type's
                    // getter. [1, 2.5] becomes int[]{1, 2} because getInt truncates 2.5, while
                    // [1.5, 2] becomes double[]{1.5, 2.0}. An empty array stores nothing.
                    if (array.length() > 0) {
                        if (array.get(0) instanceof String) {
                            String[] strings = new String[array.length()];
                            for (int i = 0; i < array.length(); i++) {
                                // getString turns non-string elements into text, so ["a", 1] is
                                // stored as {"a", "1"}.
                                strings[i] = array.getString(i);
                            }
                            whiteBoard.putStringArray(key, strings);
                        } else if (array.get(0) instanceof Boolean) {
                            boolean[] booleans = new boolean[array.length()];
                            for (int i = 0; i < array.length(); i++) {
                                booleans[i] = array.getBoolean(i);
                            }
                            whiteBoard.putBooleanArray(key, booleans);
                        } else if (array.get(0) instanceof Integer) {
                            int[] integers = new int[array.length()];
                            for (int i = 0; i < array.length(); i++) {
                                integers[i] = array.getInt(i);
                            }
                            whiteBoard.putIntArray(key, integers);
                        } else if (array.get(0) instanceof Double) {
                            double[] doubles = new double[array.length()];
                            for (int i = 0; i < array.length(); i++) {
                                doubles[i] = array.getDouble(i);
                            }
                            whiteBoard.putDoubleArray(key, doubles);
                        } else if (((JSONArray) object).get(0) instanceof JSONObject) { // 支持任意对象数组：强转为String or List<Map<String, Object>>
                            // A key ending in ":forceToString" stores the array's JSON text under
                            // the key without the suffix: "items:forceToString" stores under
                            // "items".
                            if (key.endsWith(":forceToString")) { // forceToString以字符串的形式保存
                                whiteBoard.putSerializable(key.substring(0, key.indexOf(":forceToString")), (Serializable)object.toString());
                            } else {
                                // Each element is cast to JSONObject and read by Gson into a
                                // HashMap. A later element of another type throws and is caught
                                // below, so nothing is stored.
                                ArrayList<Map<String,Object>> list = new ArrayList<Map<String,Object>>();
                                com.google.gson.Gson gson = new com.google.gson.Gson();
                                for (int i = 0; i < array.length(); i++) {
                                    list.add(gson.fromJson(((JSONObject) array.get(i)).toString(), HashMap.class));
                                }
                                whiteBoard.putSerializable(key, (Serializable)list);
                            }
                        } else { // 对于不支持的类型，直接转为String
                            // Arrays led by any other type, such as nested arrays or Long values,
                            // are stored as their JSON text: [[1],[2]] becomes the string
                            // "[[1],[2]]".
                            whiteBoard.putString(key, object.toString());
                        }
                    }
                } catch (Exception e) {
                    // A getter failing on a mismatched element, such as [true, 1], lands here. The
                    // put comes after the loop, so nothing is stored for that key.
                    e.printStackTrace();
                }

            }

        }
    }

    //白板query
    @JSMethod
    public void queryMessage(final PicassoHost host, final JSONObject jsonObject, final CallbackResponder callback) {
        if (host instanceof PicassoModuleHostInterface) {
            ((PicassoViewController)host).postOnUIThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        AgentDataHub whiteBoard = ((PicassoModuleHostInterface)host).getWhiteBoard();
                        // JSONObject.wrap turns maps, collections and arrays from sendMessage into
                        // JSON, and a null result becomes JSONObject.NULL.
                        JSONObject objResult = new JSONObject();
                        // A missing "param" passes null to sendMessage. Any exception, including
                        // one thrown by the callback, means no reply is sent.
                        objResult.put("result", JSONObject.wrap(whiteBoard.sendMessage(jsonObject.optString("key"), jsonObject.optJSONObject("param"))));
                        callback.onSuccess(objResult);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
        }
    }

    //白板 注册消息
    @JSMethod
    public String registMessage(final PicassoHost host, JSONObject jsonObject, final CallbackResponder callback) {
        // Runs on the calling thread instead of being posted, since it must return the handle from
        // request as its result. It returns null when the host is not a module host or "key" is
        // empty.
        if (host instanceof PicassoModuleHostInterface) {
            final AgentDataHub whiteBoard = ((PicassoModuleHostInterface)host).getWhiteBoard();
            String key = jsonObject.optString("key");
            if (!TextUtils.isEmpty(key)) {
                String hashCode = whiteBoard.request(key,
                        new AgentDataHub.MessageHandler() {
                            @Override
                            public Object handleMessage(Object msg) {
                                // Each message is pushed to JS through onAction as {"param": msg},
                                // with a null msg sent as an empty object. The handler always
                                // returns null to the whiteboard.
                                JSONObject newObject = new JSONObject();
                                try {
                                    newObject.put("param", (msg == null) ? new JSONObject(): msg);
                                    callback.onAction(newObject);
                                } catch (JSONException e) {
                                }
                                return null;
                            }
                        });
                // unRegistMessage passes its "handleId" to unsubscribeAll; the string returned
                // here is what request gave for this handler.
                return hashCode;
            }
        }
        return null;
    }

    //白板反注册消息
    @JSMethod
    public void unRegistMessage(final PicassoHost host, final JSONObject jsonObject, final CallbackResponder callback) {
        if (host instanceof PicassoModuleHostInterface) {
            ((PicassoViewController)host).postOnUIThread(new Runnable() {
                @Override
                public void run() {
                    AgentDataHub agentDataHub = ((PicassoModuleHostInterface)host).getWhiteBoard();
                    // The reply is an empty object, sent after the unsubscribe call returns.
                    agentDataHub.unsubscribeAll(jsonObject.optString("handleId"));
                    callback.onSuccess(new JSONObject());
                }
            });
        }
    }

    //JSONArray->List<String>
    private List<String> changeJsonArrayToList(JSONArray jsonArray) {
        // A null array gives an empty list. Each element goes through optString, so [1,"a"]
        // becomes ["1","a"].
        List<String> list = new ArrayList<String>();
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                list.add(jsonArray.optString(i));
            }
        }

        return list;
    }
}
