/*
 * Answers a getLocation request in two steps: handle returns an immediate string, and the result
 * is posted later with status 10, carrying code 0 and coordinates or code 1 and a message. A
 * subclass runs the lookup in requestLocation and reports through LocationCallback. An optional
 * timeout runs on a java.util.Timer. The callback and onTimeout lock the handler instance and
 * share timer and timedOut, so whichever comes first posts and the other posts nothing.
 */
package com.meituan.android.mtnb.location;

import android.app.Activity;
import android.content.Context;

import com.meituan.android.mtnb.WebViewJsHandler;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 定位接口.
 */
public abstract class LocationRequestHandler extends WebViewJsHandler {
  private Timer timer;
  /**
   * Set by onTimeout so that a late location callback is dropped; cleared at the start of each
   * handle call.
   */
  private boolean timedOut = false;
  private TimeoutOptions timeoutOptions;

  public static class TimeoutOptions {
    private int timeoutMillis;

    public void setTimeoutMillis(int timeoutMillis) {
      this.timeoutMillis = timeoutMillis;
    }

    public int getTimeoutMillis() {
      return timeoutMillis;
    }
  }

  @Override
  protected Object handle(final com.meituan.android.jsbridge.JsMessage data) {
    com.meituan.android.jsbridge.JsBridge bridge = getBridge();
    // Args come from the inherited jsMessage, not from data; a parse exception is swallowed and
    // leaves the options null.
    timeoutOptions = null;
    try {
      timeoutOptions = new com.google.gson.Gson()
              .fromJson(jsMessage.getArgs(), TimeoutOptions.class);
    } catch (Exception e) {

    }

    // Status 11 stays for the early error strings below; a request that gets started switches to
    // 12.
    data.setStatus(11);
    if (timeoutOptions == null) {
      return "getLocationData null";
    }
    if (bridge == null) {
      return "jsBridge null";
    }

    final Activity activity = bridge.getActivity();
    if (activity == null) {
      return "activity null";
    }

    synchronized (this) {
      timedOut = false;
    }
    // A timeout of 0 or less arms no timer, so only the callback can answer.
    if (timeoutOptions.getTimeoutMillis() > 0) {
      startTimeout(timeoutOptions.getTimeoutMillis());
    }
    requestLocation(
            new LocationCallback() {
              @Override
              public void onLocation(boolean success, double latitude, double longitude, double accuracy, String message) {
                synchronized (LocationRequestHandler.this) {
                  // Example with 5000 ms: a fix at 3000 ms cancels the timer and posts code 0,
                  // while a fix at 6000 ms finds timedOut set and is dropped.
                  if (!timedOut) {
                    if (timer != null) {
                      timer.cancel();
                      timer = null;
                    }
                    com.meituan.android.jsbridge.JsMessage data = new com.meituan.android.jsbridge.JsMessage();
                    LocationResult locationResult = new LocationResult();
                    data.setStatus(10);
                    if (success) {
                      locationResult.setCode(0);
                      Coordinate coordinate = new Coordinate();
                      coordinate.setLatitude(latitude);
                      coordinate.setLongitude(longitude);
                      coordinate.setAccuracy(accuracy);
                      locationResult.setCoordinate(coordinate);

                    } else {
                      locationResult.setCode(1);
                      locationResult.setMessage(message);
                    }

                    postResult(data, locationResult);
                  }
                }
              }
            },
            activity
    );
    // LocationWatchHandler skips messages that carry status 12.
    data.setStatus(12);
    return "getLocation..";
  }

  private void startTimeout(int timeoutMillis) {
    // An existing timer is kept, so its earlier deadline is not replaced.
    if (timer == null) {
      timer = new Timer();
      timer.schedule(new TimerTask() {
        @Override
        public void run() {
          onTimeout();
        }
      }, timeoutMillis);
    }
  }

  private void onTimeout() {
    synchronized (this) {
      // A null timer means the location callback already answered and cancelled it.
      if (timer == null) {
        return;
      }
      timedOut = true;
      LocationResult locationResult = new LocationResult();
      com.meituan.android.jsbridge.JsMessage data = new com.meituan.android.jsbridge.JsMessage();
      locationResult.setCode(1);
      locationResult.setMessage("timeout");
      data.setStatus(10);
      postResult(data, locationResult);
      // Clearing the field lets a later request schedule a fresh timer.
      if (timer != null) {
        timer.cancel();
        timer = null;
      }
    }
  }

  /**
   * Implementations report through the callback; the context given is the bridge's activity,
   * already checked to be non-null.
   */
  protected abstract void requestLocation(LocationCallback callback, Context context);

  /**
   * location callback
   */
  public interface LocationCallback {
    /**
     * 定位结果回调
     *
     * @param latitude  纬度
     * @param longitude 经度
     */
    void onLocation(boolean success, double latitude, double longitude, double accuracy, String message);
  }

  public static class LocationResult {
    int code;
    String message;
    Coordinate coordinate;

    public void setCode(int code) {
      this.code = code;
    }

    public int getCode() {
      return code;
    }

    public void setMessage(String message) {
      this.message = message;
    }

    public String getMessage() {
      return message;
    }

    public void setCoordinate(Coordinate coordinate) {
      this.coordinate = coordinate;
    }

    public Coordinate getCoordinate() {
      return coordinate;
    }
  }

  public static class Coordinate {
    double latitude;
    double longitude;
    double accuracy;

    public void setLatitude(double latitude) {
      this.latitude = latitude;
    }

    public double getLatitude() {
      return latitude;
    }

    public void setLongitude(double longitude) {
      this.longitude = longitude;
    }

    public double getLongitude() {
      return longitude;
    }

    public void setAccuracy(double accuracy) {
      this.accuracy = accuracy;
    }

    public double getAccuracy() {
      return accuracy;
    }
  }
}
