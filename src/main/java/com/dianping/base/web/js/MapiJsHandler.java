/*
 * Bridges a web page's request call to the app's mapi service. exec reads "url", "data" and
 * "method" from the call's arguments, builds a GET or POST request, and sends it with this handler
 * as the listener. The pending request is kept in mRequest so onDestroy can abort it, and both the
 * finish and failure callbacks answer the page through jsCallback and then clear it. The service
 * comes from the hosting activity when it is a DPActivity, and from the application otherwise.
 */
package com.dianping.base.web.js;

import android.net.Uri;
import android.text.TextUtils;

import com.dianping.app.DPActivity;
import com.dianping.app.DPApplication;
import com.dianping.archive.DPObject;
import com.dianping.base.util.model.ModelHelper;
import com.dianping.dataservice.RequestListener;
import com.dianping.dataservice.mapi.CacheType;
import com.dianping.dataservice.mapi.MapiRequestFactory;
import com.dianping.dataservice.mapi.MapiRequest;
import com.dianping.dataservice.mapi.MapiResponse;
import com.dianping.dataservice.mapi.MapiService;
import com.dianping.titans.js.handlers.BaseJsHandler;
import com.dianping.util.Log2;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class MapiJsHandler extends BaseJsHandler implements RequestListener<MapiRequest, MapiResponse> {

	private MapiRequest mRequest = null;

	@Override
	public void exec() {
		String url = jsBean().argsJson.optString("url");
		JSONObject data = jsBean().argsJson.optJSONObject("data");
		String method = jsBean().argsJson.optString("method");
		if (!TextUtils.isEmpty(url)) {

			// params holds flattened pairs, with keys at even positions and their values at odd
			// ones; e.g. data {"a":"1","b":""} gives ["a","1"] because empty values are skipped.
			ArrayList<String> params = new ArrayList<String>();
			// Data fields are used only when the url has no query string; a url that already
			// contains "?" is sent as is, and data is ignored for both GET and POST.
			if (data != null && url.indexOf("?") < 0) {
				Iterator iterator = data.keys();
				while (iterator.hasNext()) {
					String key = (String) iterator.next();
					String value = data.optString(key);
					if (!TextUtils.isEmpty(value)) {
						params.add(key);
						params.add(value);
					}
				}
			}
			if ("get".equals(method)) {
				Uri.Builder builder = Uri.parse(url).buildUpon();
				// Walks the list two entries at a time; the i + 1 bound keeps a key from being
				// read without its value.
				for (int i = 0; i + 1 < params.size(); i += 2) {
					builder.appendQueryParameter(params.get(i), params.get(i + 1));
				}
				mRequest = MapiRequestFactory.mapiGet(builder.build().toString(), CacheType.DISABLED);
			} else if ("post".equals(method)) {
				mRequest = MapiRequestFactory.mapiPost(url, params.toArray(new String[params.size()]));
			}
			// A method other than "get" or "post" builds no new request here.
			if (mRequest != null) {
				mapiService().exec(mRequest, this);
			}
		}
	}

	@Override
	public void onRequestFinish(MapiRequest request, MapiResponse response) {
		// A null result still calls back, with an empty object that has no mapiResult key.
		DPObject result = (DPObject) response.result();
		JSONObject jsonObject = new JSONObject();
		if (result != null) {
			String mapiResult = ModelHelper.toJsonString(result);
			try {
				jsonObject.put("mapiResult", mapiResult);
			} catch (JSONException e) {
				Log2.error(e.toString());
			}
		}
		jsCallback(jsonObject);
		// Clearing mRequest keeps onDestroy from aborting a request that has already ended.
		mRequest = null;
	}

	@Override
	public void onRequestFailed(MapiRequest request, MapiResponse response) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("status", "fail");
			jsonObject.put("errMsg", response.message().content());
		} catch (JSONException e) {
			Log2.error(e.toString());
		}
		jsCallback(jsonObject);
		mRequest = null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Abort errors are logged and swallowed so the destroy path runs to its end.
		try {
			if (mRequest != null) {
				mapiService().abort(mRequest, this, true);
			}
		} catch (Exception e) {
			Log2.error(e.toString());
		}
	}

	public MapiService mapiService() {
		if (jsHost().getActivity() instanceof DPActivity) {
			return (MapiService) ((DPActivity) jsHost().getActivity()).getService("mapi");
		} else {
			return (MapiService) DPApplication.instance().getService("mapi");
		}
	}
}
