/*
 * Fetches the app configuration over MapiService as a lazily created singleton, extending
 * AppConfigBase with a request URL, duplicate-free subscriptions and server time syncing. Finished
 * requests go from onRequestFinish into handleResponse, which runs the base handling and then
 * passes the response's Date header to ServerTime.
 */
package com.dianping.event.config;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import com.dianping.apache.http.NameValuePair;
import com.dianping.dataservice.DataRequest;
import com.dianping.dataservice.DataResponse;
import com.dianping.dataservice.mapi.CacheType;
import com.dianping.dataservice.mapi.MapiRequest;
import com.dianping.dataservice.mapi.MapiRequestFactory;
import com.dianping.dataservice.mapi.MapiResponse;
import com.dianping.dataservice.mapi.MapiService;
import com.dianping.event.EventListener;
import com.dianping.helper.Logger;
import com.dianping.merchant.account.MerchantAccount;
import com.dianping.nvnetwork.time.ServerTime;
import com.dianping.util.Log2;

import java.util.List;

import org.json.JSONObject;

public class AppConfigManager extends AppConfigBase {
	public static final String TAG = AppConfigManager.class.getSimpleName();
	public static final String ACTION_UPDATE_CONFIG = "com.dianping.dpmerchant.action.UPDATE_CONFIG";
	protected Context context;
	private static AppConfigManager instance;

	@Override
	public void onRequestFinish(DataRequest request, DataResponse response) {
		// The casts assume every request sent through this listener is a MapiRequest with a
		// MapiResponse; anything else throws ClassCastException.
		handleResponse((MapiRequest) request, (MapiResponse) response);
	}

	/**
	 * Synchronized so that concurrent first calls create only one instance; the application
	 * context is stored, and later calls ignore their arguments.
	 */
	public static synchronized AppConfigManager getInstance(Context context, MapiService service) {
		if (instance == null) {
			instance = new AppConfigManager(context.getApplicationContext(), service);
		}
		return instance;
	}

	public AppConfigManager(Context context, MapiService service) {
		super(context, service);
		this.context = context;
	}

	@Override
	protected MapiRequest createRequest() {
		// Appends the merchant account's edper value and the device SDK level, e.g. sdk=29, and
		// builds a GET with caching disabled.
		Uri.Builder builder = Uri.parse("https://apie.service.example/mapi/").buildUpon();
		builder.appendPath("appconfig.mp");
		builder.appendQueryParameter("edper", MerchantAccount.getInstance(context.getApplicationContext()).getEdper());
		builder.appendQueryParameter("sdk", Integer.toString(Build.VERSION.SDK_INT));
		return MapiRequestFactory.mapiGet(builder.toString(), CacheType.DISABLED);
	}

	@Override
	public void subscribe(String event, EventListener listener) {
		// Drop any earlier registration so the listener is not added twice
		super.unsubscribe(event, listener);
		super.subscribe(event, listener);
	}

	@Override
	public void handleResponse(MapiRequest request, MapiResponse response) {
		super.handleResponse(request, response);
		// Header failures are only logged, so the base handling above has already taken effect.
		try {
			List<NameValuePair> pair = response.headers();
			Log2.info(TAG, "pair" + pair);
			// Hand the server's Date header to ServerTime
			for (NameValuePair p : pair) {
				// Only the first Date header is used, matched case-insensitively.
				if ("Date".equalsIgnoreCase(p.getName())) {
					ServerTime.syncFromDateHeader(p.getValue());
					break;
				}
			}
		} catch (Exception e) {
			Logger.error(TAG, e.getMessage());
		}
	}

	@Override
	public void updateConfig(JSONObject appConfigObj) {
		toJson();
		super.updateConfig(appConfigObj);
	}
}
