/*
 * Runs mapi requests either asynchronously with a listener or synchronously with a timeout, and
 * uses each request's default cache type to decide whether to check the local cache before the
 * network. Every in-flight request is tracked in pendingRequests by a RequestState whose state
 * field moves between cache lookup, network and post-failure cache lookup. The HTTP and cache
 * callbacks look that state up again and ignore events that do not match the current phase, which
 * is how aborted requests are dropped. Successful network bodies are unwrapped and parsed, handed
 * to the caller, then written back to the cache on a background looper. When the network fails, an
 * expired cached copy may be returned instead, and CRITICAL requests fall back to a cache lookup.
 */
package com.dianping.dataservice.mapi.impl;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;

import com.dianping.archive.Unarchiver;
import com.dianping.dataservice.DataRequest;
import com.dianping.dataservice.DataResponse;
import com.dianping.dataservice.ProgressListener;
import com.dianping.dataservice.RequestListener;
import com.dianping.dataservice.cache.CacheService;
import com.dianping.dataservice.http.BasicHttpRequest;
import com.dianping.dataservice.http.HttpRequest;
import com.dianping.dataservice.http.HttpResponse;
import com.dianping.dataservice.http.HttpService;
import com.dianping.dataservice.http.NetworkInfoHelper;
import com.dianping.dataservice.http.impl.BasicHttpResponse;
import com.dianping.dataservice.http.impl.DefaultHttpService;
import com.dianping.dataservice.http.impl.SourcedHttpResponse;
import com.dianping.dataservice.mapi.CacheType;
import com.dianping.dataservice.mapi.MapiRequest;
import com.dianping.dataservice.mapi.MapiResponse;
import com.dianping.dataservice.mapi.MapiService;
import com.dianping.model.SimpleMsg;
import com.dianping.util.BlockingHolder;
import com.dianping.util.BackgroundLooper;
import com.dianping.util.FormInputStream;
import com.dianping.util.Log2;

import java.io.InputStream;
import java.util.Collections;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * This is the core class of the mapi-protocol-based request service
 *
 */
public class MapiRequestService implements MapiService {
	private static final String TAG = "mapi";

	/**
	 * Status codes used when a 200 or 400 body cannot be unwrapped or parsed; the _RETRY variants
	 * are chosen when MapiResponseChecker recognizes the raw bytes, the others when it does not.
	 */
	private static final int ERROR_INVALID_RESPONSE =  -108;
	private static final int ERROR_INVALID_RESPONSE_RETRY = -109;
	private static final int ERROR_BAD_REQUEST = -110;
	private static final int ERROR_BAD_REQUEST_RETRY = -111;

	/**
	 * Timeouts in milliseconds chosen by getTimeout: Wi-Fi, 3G and 4G all get 25000, and any other
	 * network type falls back to the 30000 default.
	 */
	private static final int DEFAULT_TIMEOUT_MS = 30000;
	private static final int WIFI_TIMEOUT_MS = 25000;
	private static final int TIMEOUT_3G_MS = 25000;
	private static final int TIMEOUT_4G_MS = 25000;

	private Context context;
	private NetworkInfoHelper netConfig;
	/**
	 * Both services are built lazily with double-checked locking, so they are volatile to publish
	 * the finished instance to other threads.
	 */
	private volatile DefaultHttpService httpService;
	private volatile MapiRemoteExecutor cacheService;
	/**
	 * Holds an entry from execRequest until the request finishes, fails or is aborted; callbacks
	 * that find no entry for their request do nothing.
	 */
	private ConcurrentHashMap<MapiRequest, RequestState> pendingRequests = new ConcurrentHashMap<MapiRequest, RequestState>();

	/**
	 * Only records the context and creates the network helper; the HTTP and cache services are not
	 * built until first use.
	 */
	@SuppressWarnings("unchecked")
	public MapiRequestService(Context context) {
		this.context = context;
		this.netConfig = new NetworkInfoHelper(context);
	}

	/**
	 * Because the work queue is unbounded, the pool queues tasks rather than growing past its 6
	 * core threads.
	 */
	private HttpService getHttpService() {
		if (httpService == null)
			synchronized (MapiRequestService.class) {
				if (httpService == null)
					httpService = new LocalCacheExecutor(context,
							new ThreadPoolExecutor(6, 8, 30, TimeUnit.SECONDS,
									new LinkedBlockingQueue<Runnable>()));
			}
		return httpService;
	}

	/**
	 * The cache service is built on top of the HTTP service and is created lazily, just once.
	 */
	protected CacheService getCacheService() {
		if (cacheService == null)
			synchronized (this) {
				if (cacheService == null)
					cacheService = new MapiRemoteExecutor(context,
							getHttpService());
			}
		return cacheService;
	}

	/**
	 * Registers the request and tells a ProgressListener that it started. NORMAL, HOURLY, DAILY
	 * and SERVICE requests then go to the cache first (state 1), and every other type goes
	 * straight to the network (state 2).
	 */
	public void execRequest(MapiRequest mapiRequest,
			RequestListener<MapiRequest, MapiResponse> handler) {
		RequestState state = new RequestState(mapiRequest, handler);
		// putIfAbsent makes registration atomic: a request already pending (by equals and
		// hashCode) is logged and dropped without calling the handler.
		if (pendingRequests.putIfAbsent(mapiRequest, state) != null) { // not
																		// allow
																		// duplicate
																		// requests
			Log2.error("dpnetwork", "cannot exec duplicate request (same instance)");
			return;
		}
		if (handler instanceof ProgressListener)
			((ProgressListener) handler)
					.onRequestStart(mapiRequest);
		CacheType cacheType = mapiRequest.defaultCacheType();

		if (cacheType == CacheType.NORMAL
				|| cacheType == CacheType.HOURLY
				|| cacheType == CacheType.DAILY
				|| cacheType == CacheType.SERVICE) {
			state.state = 1;
			getCacheService().exec(mapiRequest, cacheLookupCallback);
		} else {
			state.state = 2;
			getHttpService().exec(mapiRequest, httpCallback);
		}
	}

	/**
	 * Feeds the request through execRequest with a listener that puts either outcome into a
	 * blocking holder, then waits up to the network-based timeout; any exception raised while
	 * waiting yields a status -100 response carrying that exception.
	 */
	public MapiResponse execSyncRequest(MapiRequest mapiRequest) {
		final BlockingHolder<MapiResponse> holder = new BlockingHolder<MapiResponse>();
		execRequest(mapiRequest, new RequestListener() {

			@Override
			public void onRequestFailed(DataRequest request, DataResponse response) {
				onFailure((MapiRequest) request, (MapiResponse) response);
			}

			@Override
			public void onRequestFinish(DataRequest request, DataResponse response) {
				onResult((MapiRequest) request, (MapiResponse) response);
			}

			public void onResult(MapiRequest req, MapiResponse response) {
				holder.put(response);
			}

			public void onFailure(MapiRequest req, MapiResponse response) {
				holder.put(response);
			}
		});
		try {
			return holder.take(getTimeout());
		} catch (Exception e) {
			return new BasicMapiResponse(
					-100, null, Collections.emptyList(),
					null, e);
		}
	}

	/**
	 * Acts only when the handler is the same instance that was registered. Removing the entry and
	 * setting state 0 makes later callbacks return early. A network request is also aborted in the
	 * HTTP service, always with interruption requested. A cache lookup is left to finish unheard.
	 */
	public void abortRequest(MapiRequest mapiRequest,
			RequestListener<MapiRequest, MapiResponse> handler,
			boolean mayInterruptIfRunning) {
		if (mapiRequest != null) {
			RequestState state = pendingRequests.get(mapiRequest);
			if (state != null && state.callback == handler) {
				pendingRequests.remove(mapiRequest, state);
				if (state.state == 2)
					getHttpService().abort(mapiRequest, httpCallback, true);
				else if (state.state == 1) {
					if (Log2.isLoggable(Log.DEBUG))
						Log2.debug(TAG, "abort (cache."
								+ mapiRequest.defaultCacheType() + ") " + mapiRequest.url());
				}
				state.state = 0;
			}
		}
	}

	/**
	 * MapiService entry points; each delegates to the matching method above.
	 */
	@Override
	public void exec(MapiRequest request,
			RequestListener<MapiRequest, MapiResponse> handler) {
		execRequest(request, handler);
	}

	@Override
	public MapiResponse execSync(MapiRequest request) {
		return execSyncRequest(request);
	}

	@Override
	public void abort(MapiRequest request,
			RequestListener<MapiRequest, MapiResponse> handler, boolean mayInterruptIfRunning) {
		abortRequest(request, handler, mayInterruptIfRunning);
	}

	/**
	 * The last chance to change an outgoing request, such as its URL or proxy.
	 */
	protected com.dianping.nvnetwork.Request transferRequest(com.dianping.nvnetwork.Request request) {
		// Returns the request unchanged; LocalCacheExecutor routes every outgoing request through
		// this hook, so an override here affects all network traffic of this service.
		return request;
	}

	/**
	 * HTTP service used by this class: it forwards the request hook to the outer class and
	 * prepares each request through PreparedCacheTask before sending.
	 */
	private class LocalCacheExecutor extends DefaultHttpService {

		public LocalCacheExecutor(Context context, Executor executor) {
			super(context, executor);
		}

		@Override
		protected com.dianping.nvnetwork.Request transferRequest(com.dianping.nvnetwork.Request request) {
			return MapiRequestService.this.transferRequest(request);
		}

		@Override
		protected Task createTask(
				HttpRequest request,
				RequestListener<HttpRequest, HttpResponse> listener) {
			return new PreparedCacheTask(request, listener);
		}

		private class PreparedCacheTask extends Task {

			public PreparedCacheTask(
					HttpRequest request,
					RequestListener<HttpRequest, HttpResponse> listener) {
				super(request, listener);
			}

			@Override
			protected HttpRequest transformRequest(
					HttpRequest request) {
				// A non-null body is wrapped by MapiPayloadUtils, and a timeout of 0 is replaced
				// by the network-based default, e.g. 25000 ms on Wi-Fi; URL, method and headers
				// are copied unchanged.
				InputStream newBody = request.input() == null ? null
						: MapiPayloadUtils.wrapRequest(request
								.input());
				long timeout = request.timeout() == 0 ? getTimeout() : request
						.timeout();

				return new BasicHttpRequest(
						request.url(), request.method(),
						newBody, request.headers(),
						timeout);
			}
		}
	}

	/**
	 * Read on every call, so it follows the network type at the moment a request is prepared or a
	 * sync call starts waiting.
	 */
	private long getTimeout() {
		int timeout = DEFAULT_TIMEOUT_MS;
		switch (netConfig.networkType()) {
		case NetworkInfoHelper.NETWORK_TYPE_WIFI:
			timeout = WIFI_TIMEOUT_MS;
			break;
		case NetworkInfoHelper.NETWORK_TYPE_3G:
			timeout = TIMEOUT_3G_MS;
			break;
		case NetworkInfoHelper.NETWORK_TYPE_4G:
			timeout = TIMEOUT_4G_MS;
			break;
		}
		return timeout;
	}

	/**
	 * Receives events for network-phase requests; each handler re-reads the pending state and acts
	 * only while it is 2, so events arriving after an abort or after a cache fallback has begun
	 * are ignored.
	 */
	private RequestListener<HttpRequest, HttpResponse> httpCallback = new ProgressListener() {

		@Override
		public void onRequestStart(DataRequest request) {
			handleStart((HttpRequest) request);
		}

		@Override
		public void onRequestProgress(DataRequest request, int current,
				int total) {
			handleProgress((HttpRequest) request,
					current, total);
		}

		@Override
		public void onRequestFailed(DataRequest request, DataResponse response) {
			handleFailure((HttpRequest) request,
					(HttpResponse) response);
		}

		@Override
		public void onRequestFinish(DataRequest request, DataResponse response) {
			handleFinish((HttpRequest) request,
					(HttpResponse) response);
		}

		void handleStart(HttpRequest request) {
			RequestState state = pendingRequests
					.get(request);
			if (state != null && state.state == 2) {
				// Stores the negated start time; the first finish or failure adds the end time,
				// leaving the duration. For example, a start at 1000 stores -1000, and a finish at
				// 1350 yields 350 ms.
				state.startTime = -SystemClock.elapsedRealtime();

				InputStream body = state.request.input();
				try {
					// A failure to read the available byte count is ignored, leaving the field at
					// its default 0.
					state.available = body == null ? 0 : body.available();
				} catch (Exception e) {
				}
			}
		}

		void handleProgress(HttpRequest request,
				int current, int total) {
			RequestState state = pendingRequests.get(request);
			// Progress is forwarded only to ProgressListener callers and only in the network
			// phase.
			if (state != null && state.state == 2
					&& state.callback instanceof ProgressListener)
				((ProgressListener) state.callback)
						.onRequestProgress((MapiRequest) request,
								current, total);
		}

		void handleFinish(HttpRequest request,
				HttpResponse response) {
			RequestState state = pendingRequests
					.get(request);
			if (state == null || state.state != 2)
				return;

			MapiResponse output = null;
			MapiResponse bodyError = null;

			// Kept so the background cache write can reuse its headers and a later CRITICAL
			// failure report can reuse its status and error.
			state.result = response;

			// The negative check keeps the end time from being added twice; if handleStart never
			// ran, startTime stays 0.
			if (state.startTime < 0)
				state.startTime += SystemClock.elapsedRealtime();

			MapiRequest mapiRequest = (MapiRequest) request;
			byte[] bodyBytes = null;
			int errorStatus = 0;
			// Only 2xx and 4xx bodies are unwrapped: 2xx is parsed into a result, and 4xx into a
			// SimpleMsg carried as the error. Any other status becomes an HTTP error response
			// without parsing.
			if (response.statusCode() / 100 == 2 || response.statusCode() / 100 == 4) {
				byte[] rawOutput = (byte[]) response.result();
				try {
					bodyBytes = MapiPayloadUtils
							.unwrapResponse(rawOutput);
					if (response.statusCode() / 100 == 2) {
						Object resultContent = MapiPayloadUtils
								.parseResult(bodyBytes);
						output = new BasicMapiResponse(
								response.statusCode(), resultContent,
								response.headers(), rawOutput, null);
					} else {
						SimpleMsg msg = new Unarchiver(bodyBytes)
								.readObject(SimpleMsg.DECODER);
						bodyError = new BasicMapiResponse(
								response.statusCode(), null,
								response.headers(), rawOutput, msg);
					}
				} catch (Exception e) {
					e.printStackTrace();

					// If unwrapping or parsing throws, 200 and 400 map to the codes above
					// depending on whether MapiResponseChecker recognizes the raw bytes; other
					// codes, such as 404 or 201, keep their own status.
					errorStatus = response.statusCode();
					if (response.statusCode() == 200)
						errorStatus = MapiResponseChecker
								.isRecognized(rawOutput) ? ERROR_INVALID_RESPONSE_RETRY
								: ERROR_INVALID_RESPONSE;
					else if (response.statusCode() == 400)
						errorStatus = MapiResponseChecker
								.isRecognized(rawOutput) ? ERROR_BAD_REQUEST_RETRY
								: ERROR_BAD_REQUEST;
					bodyError = new BasicMapiResponse(
							errorStatus, null, response.headers(),
							rawOutput,
							BasicMapiResponse.PARSE_ERROR_MSG);
				}
			} else {
				bodyError = new BasicMapiResponse(
						response.statusCode(), null, response.headers(),
						(byte[]) response.result(),
						BasicMapiResponse.HTTP_ERROR_MSG);
			}

			// Removing the entry before the callback means a call to execRequest from inside the
			// callback is not rejected as a duplicate; the unwrapped body is then queued for the
			// background cache write.
			if (output != null) {
				pendingRequests.remove(request, state);
				state.callback.onRequestFinish(mapiRequest, output);
				state.bodyBytes = bodyBytes;
				handler.sendMessage(handler.obtainMessage(1, state));
				if (Log2.isLoggable(Log.DEBUG))
						Log2.debug(
								TAG,
								new StringBuilder(128).append("finish (")
										.append(request.method()).append(',')
										.append(output.statusCode()).append(',')
										.append(state.startTime).append("ms,")
										.append(response instanceof SourcedHttpResponse ? ((SourcedHttpResponse)
												response).source() : "http")
										.append(") ").append(request.url())
										.toString());
					if (Log2.isLoggable(Log.DEBUG)
							&& request.input() instanceof FormInputStream)
						Log2.debug(TAG, "    "
								+ ((FormInputStream) request.input()).toString());
			} else {
				// For NORMAL, HOURLY and DAILY requests whose cache lookup returned something,
				// that copy is parsed and delivered as a success with status 0 instead of the
				// error. If it cannot be parsed, handling falls through to the steps below.
				// SERVICE requests never take this path.
				if ((mapiRequest.defaultCacheType() == CacheType.NORMAL
						|| mapiRequest.defaultCacheType() == CacheType.HOURLY
						|| mapiRequest.defaultCacheType() == CacheType.DAILY)
						&& state.cachedResult != null) { // there is previous
														// response, but
														// out-of-date
					try {
						byte[] oldContent = (byte[]) state.cachedResult
								.result();
						Object oldResult = MapiPayloadUtils
								.parseResult(oldContent);
						MapiResponse httpOutput = new BasicMapiResponse(
								0, oldResult,
								Collections.emptyList(),
								null, null, true, System.currentTimeMillis());

						pendingRequests.remove(request, state);
						state.callback.onRequestFinish(mapiRequest, httpOutput);
						if (Log2.isLoggable(Log.DEBUG)) {
								Log2.debug(TAG,
										"finish (cache."
												+ mapiRequest.defaultCacheType()
												+ ") "
												+ request.url());
								Log2.debug(TAG,
										"    expired cache is also accepted when http fail");
							}
						return;
					} catch (Exception e) {
					}
				}

				// CRITICAL requests reach the cache only after the network fails (state 3); the
				// outcome is delivered through cacheLookupCallback.
				if (mapiRequest.defaultCacheType() == CacheType.CRITICAL) {
					// fall back to the cached data
					state.state = 3;
					getCacheService().exec(request, cacheLookupCallback);
				} else {
					pendingRequests.remove(request, state);
					state.callback.onRequestFailed(mapiRequest, bodyError);
					// The fail line is logged only when no parse-error status was assigned above.
					if (Log2.isLoggable(Log.DEBUG) && errorStatus == 0) {
						Log2.debug(
								TAG,
								new StringBuilder(128).append("fail (")
										.append(request.method()).append(',')
										.append(bodyError.statusCode()).append(',')
										.append(state.startTime).append("ms,")
										.append("http")
										.append(") ").append(request.url())
										.toString());
						if (Log2.isLoggable(Log.DEBUG)
								&& request.input() instanceof FormInputStream)
							Log2.debug(TAG, "    "
									+ ((FormInputStream) request
											.input()).toString());
						Object content = bodyError.error();
						if (content instanceof SimpleMsg)
							Log2.debug(TAG, "    " + content);
					}
				}
			}
		}

		// Handles transport-level failures in the same order as handleFinish. NORMAL, HOURLY and
		// DAILY requests first try their expired cached copy, and CRITICAL requests fall back to
		// the cache. All other requests get a failure built from the response's status, headers
		// and error.
		void handleFailure(HttpRequest request,
				HttpResponse response) {
			RequestState state = pendingRequests
					.get(request);
			if (state == null || state.state != 2)
				return;

			if (state.startTime < 0)
				state.startTime += SystemClock.elapsedRealtime();

			MapiRequest mapiRequest = (MapiRequest) request;
			state.result = response;

			if ((mapiRequest.defaultCacheType() == CacheType.NORMAL
					|| mapiRequest.defaultCacheType() == CacheType.HOURLY
					|| mapiRequest.defaultCacheType() == CacheType.DAILY)
					&& state.cachedResult != null) { // there is previous
														// response, but
														// out-of-date
				MapiResponse output = null;
				try {
					byte[] bytes = (byte[]) state.cachedResult
							.result();
					Object resultContent = MapiPayloadUtils
							.parseResult(bytes);
					output = new BasicMapiResponse(
							0, resultContent,
							Collections.emptyList(),
							bytes, null, true, System.currentTimeMillis());
				} catch (Exception e) {
				}
				if (output != null) {
					pendingRequests.remove(request, state);
					state.callback.onRequestFinish(mapiRequest, output);
					if (Log2.isLoggable(Log.DEBUG)) {
							Log2.debug(TAG,
									"finish (cache." + mapiRequest.defaultCacheType()
											+ ") " + request.url());
							Log2.debug(TAG,
									"    expired cache is also accepted when http fail");
						}
					return;
				}
			}

			if (mapiRequest.defaultCacheType() == CacheType.CRITICAL) {
				state.state = 3;
				getCacheService().exec(request, cacheLookupCallback);
			} else {
				MapiResponse bodyError = new BasicMapiResponse(
						response.statusCode(), null, response.headers(),
						null, response.error());
				pendingRequests.remove(request, state);
				state.callback.onRequestFailed(mapiRequest, bodyError);

				if (Log2.isLoggable(Log.DEBUG)) {
						Log2.debug(
								TAG,
								new StringBuilder(128).append("fail (")
										.append(request.method()).append(',')
										.append(response.statusCode()).append(',')
										.append(state.startTime).append("ms,")
										.append(response instanceof SourcedHttpResponse ? ((SourcedHttpResponse)
												response).source() : "http")
										.append(") ").append(request.url())
										.toString());
						if (Log2.isLoggable(Log.DEBUG)
								&& request.input() instanceof FormInputStream)
							Log2.debug(TAG, "    "
									+ ((FormInputStream) request.input()).toString());
						Log2.debug(TAG, "    " + response.error());
					}
			}
		}

	};

	//
	// Stores successful network responses in the cache service on a background looper.
	//
	private final Handler handler = new Handler(BackgroundLooper.getLooper()) {
		public void handleMessage(Message msg) {
			RequestState state = (RequestState) msg.obj;
			// Only network successes set bodyBytes, so any other message is ignored.
			if (state.bodyBytes == null)
				return;
			// Stores the unwrapped body with status 0 and the network headers, stamped with the
			// current wall-clock time.
			getCacheService().put(state.request,
					new BasicHttpResponse(0, state.bodyBytes,
							state.result.headers(), null),
					System.currentTimeMillis());
		}
	};

	/**
	 * Receives cache results for state 1 (lookup before the network) and state 3 (lookup after a
	 * CRITICAL network failure).
	 */
	private RequestListener<HttpRequest, HttpResponse> cacheLookupCallback = new RequestListener() {

		@Override
		public void onRequestFailed(DataRequest request, DataResponse response) {
			handleCachedFailure((HttpRequest) request,
					(HttpResponse) response);
		}

		@Override
		public void onRequestFinish(DataRequest request, DataResponse response) {
			handleCachedFinish((HttpRequest) request,
					(HttpResponse) response);
		}

		void handleCachedFinish(HttpRequest request,
				HttpResponse cachedResult) {
			RequestState state = pendingRequests
					.get(request);
			// Results for aborted requests, or for requests already past the lookup, are dropped.
			if (state == null || !(state.state == 1 || state.state == 3))
				return;
			// Kept even if parsing below fails, so a later network failure can still try it as an
			// expired fallback.
			state.cachedResult = cachedResult;

			MapiRequest mapiRequest = (MapiRequest) request;
			MapiResponse output = null;
			try {
				byte[] localResultBytes = (byte[]) cachedResult.result();
				Object resultContent = MapiPayloadUtils
						.parseResult(localResultBytes);

				output = new BasicMapiResponse(
						0, resultContent,
						Collections.emptyList(),
						localResultBytes, null, true, System.currentTimeMillis());
				
			} catch (Exception e) {
				Log2.error(TAG, "exception when processing cached data, ignored", e);

				// A cached body that cannot be parsed counts as a miss: the first lookup moves on
				// to the network, while the post-failure lookup reports the original network
				// failure.
				if (state.state == 1) {
					state.state = 2;
					getHttpService().exec(mapiRequest,
							httpCallback);
				} else if (state.state == 3) {
					handleCachedFailure(request, cachedResult);
				}
				return;
			}

			pendingRequests.remove(request, state);

			state.callback.onRequestFinish(mapiRequest, output);

			if (Log2.isLoggable(Log.DEBUG)) {
					Log2.debug(TAG,
							"finish (cache." + mapiRequest.defaultCacheType()
									+ ") " + request.url());
				}
		}

		// Records whatever the cache returned. A miss in state 1 sends the request to the network.
		// In state 3 it ends the request with a failure rebuilt from the network response kept in
		// state.result. Other states change nothing further.
		void handleCachedFailure(HttpRequest request,
				HttpResponse response) {
			RequestState state = pendingRequests
					.get(request);
			if (state == null)
				return;
			state.cachedResult = response;
			if (state.state == 1) {
				state.state = 2;
				getHttpService().exec(request, httpCallback);
			} else if (state.state == 3) {
				MapiResponse bodyError = new BasicMapiResponse(
						state.result.statusCode(), null,
						state.result.headers(), null,
						state.result.error());
				pendingRequests.remove(request, state);
				state.callback.onRequestFailed((MapiRequest) request,
						bodyError);
				if (Log2.isLoggable(Log.DEBUG))
						Log2.debug(TAG,
								"fail (cache.CRITICAL) "
										+ request.url());
			}
		}

	};

	/**
	 * Mutable per-request record shared by the HTTP callbacks, the cache callbacks and the
	 * background cache writer.
	 */
	private static class RequestState {
		public RequestListener<MapiRequest, MapiResponse> callback;
		public MapiRequest request;
		public int state; // 0: aborted, 1: cache lookup, 2: network,
							// 3: cache lookup after network failure
		public long startTime;
		/**
		 * Byte count the request body reported as available when the network phase started.
		 */
		public int available;
		/**
		 * Latest network response, set on both the success and the failure path.
		 */
		public HttpResponse result;
		/**
		 * Unwrapped success body waiting for the background cache write; null means there is
		 * nothing to cache.
		 */
		public byte[] bodyBytes;
		/**
		 * Whatever the cache lookup returned, hit or miss; when non-null it enables the
		 * expired-cache fallback for NORMAL, HOURLY and DAILY.
		 */
		public HttpResponse cachedResult;

		public RequestState(MapiRequest request,
				RequestListener<MapiRequest, MapiResponse> callback) {
			this.request = request;
			this.callback = callback;
		}
	}
}
