/*
 * Contract for a host that the registry tracks by an assignable id, which loads and forwards
 * method calls and callbacks to its controller.
 */
package com.dianping.picassocontroller.vc;

import android.content.Context;

import com.dianping.jscore.Value;

import org.json.JSONObject;

public interface PicassoHost {

  String getHostId();

  void setHostId(String hostId);

  void onLoad();

  void callControllerMethod(String methodName, Object... arguments);

  Value callback(String id, JSONObject data, JSONObject extra);

  Context getContext();
}
