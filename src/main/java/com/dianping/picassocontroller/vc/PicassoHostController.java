package com.dianping.picassocontroller.vc;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dianping.jscore.Value;
import com.dianping.jscore.model.JSONBuilder;
import com.dianping.picasso.PicassoView;
import com.dianping.picasso.model.PicassoModel;
import com.dianping.picassocontroller.widget.BaseNavBar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A controller that owns a view: a VC input's host (its model is created right after onLoad) or a
 * full page host (attachView puts its nav bar and its view into the page).
 */
public class PicassoHostController extends PicassoViewController {

    public PicassoModel picassoModel;
    private LoadListener loadListener;
    private PicassoView picassoView;

    /**
     * Set on a VC input's host; a MessageListener gets the messages the script sends to its
     * container.
     */
    public interface LoadListener {
    }

    public interface MessageListener extends LoadListener {
        void onReceiveMsg(JSONObject msg);
    }

    public interface ComputeCallback {
        void onResult(boolean success, String message);
    }

    public PicassoHostController(Context context, String js, JSONObject params, JSONObject extra, String pageName) {
        super(context, js, params, extra, pageName);
    }

    /**
     * A full page of the given size in px; the page's data goes to the script as its params.
     */
    public PicassoHostController(Context context, String js, Point size, JSONObject data) {
        super(context, js, data, new JSONBuilder().put("width", size.x).put("height", size.y).toJSONObject());
        setNavBar(new BaseNavBar(context));
    }

    /**
     * While retained the host stays listed in HostRegistry.liveHostIds.
     */
    public void setRetainHost(boolean retainHost) {
        if (retainHost) {
            HostRegistry.liveHostIds.add(getHostId());
        } else {
            HostRegistry.liveHostIds.remove(getHostId());
        }
    }

    public void setLoadListener(LoadListener listener) {
        loadListener = listener;
    }

    /**
     * A message from the script to the view's container; only a MessageListener receives it.
     */
    public void sendMessage(JSONObject msg) {
        if (loadListener instanceof MessageListener) {
            ((MessageListener) loadListener).onReceiveMsg(msg);
        }
    }

    /**
     * Asks the script for its view model (run on the JS thread); an answer that is not a JSON
     * object gives the null model.
     */
    public PicassoModel createModel() {
        Value value = syncCallControllerMethod("createModel");
        JSONObject json = null;
        try {
            json = value.isUndefined() ? null : new JSONObject(value.string());
        } catch (JSONException e) {
            handleException(e, "createModel");
        }
        PicassoModel model = new PicassoModel(json);
        model.hostId = getHostId();
        return model;
    }

    public PicassoModel getViewModel() {
        return picassoModel != null ? picassoModel : new PicassoModel(null);
    }

    public PicassoView getPicassoView() {
        return picassoView;
    }

    /**
     * Adds the nav bar at the top of parent and the host's view below it.
     */
    public void attachView(FrameLayout parent) {
        picassoView = new PicassoView(getContext());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        if (getNavBar() instanceof BaseNavBar) {
            BaseNavBar navBar = (BaseNavBar) getNavBar();
            params.topMargin = navBar.getBarHeight();
            parent.addView(navBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, navBar.getBarHeight()));
        }
        parent.addView(picassoView, params);
    }

    public void onResume() {
        callControllerMethod("onAppear");
    }

    public void onPause() {
        callControllerMethod("onDisappear");
    }

    @Override
    public void onDestroy() {
        HostRegistry.liveHostIds.remove(getHostId());
        super.onDestroy();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        JSONObject extras = null;
        if (data != null && data.getExtras() != null) {
            extras = new JSONObject();
            for (String key : data.getExtras().keySet()) {
                try {
                    extras.put(key, JSONObject.wrap(data.getExtras().get(key)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        callControllerMethod("onActivityResult", new JSONBuilder().put("requestCode", requestCode)
                .put("resultCode", resultCode).put("data", extras).toJSONObject());
    }
}
