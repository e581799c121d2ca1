/*
 * Base activity that runs one Picasso host controller inside a full-size FrameLayout content view
 * and forwards lifecycle events and activity results to it. Subclasses must call initPicassoVC,
 * because the lifecycle callbacks use mHost without a null check. A subclass that returns a
 * non-empty address from debugServer also gets a DebugReporter connection after the host loads.
 */
package com.dianping.picassocontroller.vc;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.Locale;

import org.json.JSONObject;

import com.dianping.picassocontroller.tools.DebugReporter;
import com.dianping.picassocontroller.monitor.TimingListener;

public abstract class PicassoBaseActivity extends Activity {

  protected PicassoHostController mHost;

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  /**
   * Builds the host, hooks timing output to logcat, attaches the new frame as the host's view and
   * only then calls onLoad.
   */
  protected void initPicassoVC(String content, JSONObject data) {
    // The Point is passed with its default zero coordinates.
    Point point = new Point();
    mHost = new PicassoHostController(this, content, point, data);
    mHost.alias = "__for_playground_only__";
    //performance
    mHost.getTimingAnchor().setListener(new TimingListener() {
      @Override
      public void onAnchor(String text, int fpsAverage, long extra) {
        Log.d("AnchorHook", String.format(Locale.getDefault(), "%s,cost %d ms,prepared %d ms", text, fpsAverage, extra));
      }
    });
    FrameLayout frameLayout = new FrameLayout(this);
    // -1 is MATCH_PARENT, so the frame fills the window in both directions.
    frameLayout.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
    setContentView(frameLayout);

    mHost.attachView(frameLayout);

    mHost.onLoad();

    if (needLiveLoad()) {
      String server = debugServer();
      if (server != null) {
        DebugReporter.getInstance().connect(server);
      }
    }
  }

  /**
   * Live loading is on exactly when debugServer returns a non-empty address. The default returns
   * null, so it stays off unless a subclass overrides debugServer.
   */
  protected boolean needLiveLoad() {
    return !TextUtils.isEmpty(debugServer());
  }

  protected String debugServer() {
    return null;
  }

  @Override
  protected void onResume() {
    super.onResume();
    mHost.onResume();
  }

  @Override
  protected void onPause() {
    super.onPause();
    mHost.onPause();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    mHost.onDestroy();
  }

  /**
   * An Intent string extra wins. Only when it is null or empty is the query parameter of the
   * Intent's data URI used, and the result may still be null.
   */
  protected String getParam(String key) {
    String value= getIntent().getStringExtra(key);
    if (TextUtils.isEmpty(value)) {
      Uri uri = getIntent().getData();
      if (uri != null) {
        value = uri.getQueryParameter(key);
      }
    }
    return value;
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // super is not called, so the result goes only to the host.
    mHost.onActivityResult(requestCode, resultCode, data);
  }

}
