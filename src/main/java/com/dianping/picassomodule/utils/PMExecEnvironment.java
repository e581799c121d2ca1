/*
 * Loads a module's Picasso script and keeps a view controller host built from it. create registers
 * the bundled module library, derives the group and script name from the agent's host name, then
 * starts an asynchronous fetch. When the fetch finishes, the content for mJsName, or a debug
 * override, goes to the HostCreator, and the new host is loaded. In debug builds, file-change
 * reports rebuild the host live. destroy releases subscriptions, the host, any pending fetch and
 * the debug listener, so it belongs after create.
 */
package com.dianping.picassomodule.utils;

import android.text.TextUtils;
import android.util.Log;

import com.dianping.agentsdk.agent.HoloAgent;
import com.dianping.dataservice.mapi.CacheType;
import com.dianping.picasso.PicassoManager;
import com.dianping.picasso.PicassoUtils;
import com.dianping.picasso.cache.PicassoJSCacheManager;
import com.dianping.picasso.cache.PicassoJSModel;
import com.dianping.picassocontroller.PicassoJsRegistry;
import com.dianping.picassocontroller.tools.DebugReporter;
import com.dianping.picassocontroller.vc.PicassoViewController;
import com.dianping.picassomodule.objects.PicassoDebugData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import rx.Subscription;
import rx.functions.Action1;

public class PMExecEnvironment {
    private String mGroupName;
    private HoloAgent mHoloAgent;

    /**
     * Script name without path or extension, taken from the group name; null until
     * setupPicassoEnvironment finds a key.
     */
    public String mJsName;
    /**
     * Id of the pending fetch, kept so destroy can cancel it.
     */
    private String picassoJsFetchId;
    public Map<String, String> mPicassoJsNameContentDic;

    public List<Subscription> mSubscriptionList;

    /**
     * The fetch callback and debug reloads both use this creator to build hosts.
     */
    private HostCreator mHostCreator;

    /**
     * Null until the fetch completes; replaced on each debug reload.
     */
    public PicassoViewController host = null;
    private Subscription mDebugSubscription;

    public interface HostCreator {
        PicassoViewController create(String content);
    }

    public PMExecEnvironment(HoloAgent agent) {
        picassoJsFetchId = null;
        mHoloAgent = agent;
        mPicassoJsNameContentDic = new HashMap<>();

        mSubscriptionList = new ArrayList<>();
    }

    public void create(HostCreator creator) {

        // The creator must be stored before queryJSContent runs, because its callback calls it.
        mHostCreator = creator;
        PicassoJsRegistry.register("@dp/picasso-module", PicassoUtils.getFromAssets(mHoloAgent.getContext(), new String[]{"PicassoModule-bundle.js"}));

        // Name setup has to run before the fetch, which reads mGroupName and later looks up
        // mJsName.
        setupPicassoEnvironment();
        queryJSContent();

        if (PicassoManager.isDebuggable()) {
            mDebugSubscription = DebugReporter.getInstance().getJsFileChangedObservable().subscribe(new Action1<JSONObject>() {
                @Override
                public void call(JSONObject jsonObject) {
                    PicassoDebugData data = PicassoDebugData.parseFromJson(jsonObject);
                    picassoJSFileChanged(data);
                    PicassoModuleDebug.getInstance().picassoJSFileChanged(data);
                }
            });
        }
    }

    public void destroy() {
        for (Subscription s : mSubscriptionList) {
            s.unsubscribe();
        }

        if (host != null) {
            host.onDestroy();
            host = null;
        }

        if (picassoJsFetchId != null) {
            PicassoJSCacheManager.instance().cancelFetchedRequest(picassoJsFetchId);
        }

        if (mDebugSubscription != null) {
            mDebugSubscription.unsubscribe();
            mDebugSubscription = null;
        }
    }

    // Keys are file paths; contents are stored under the file name without extension.
    public void updatePicassoJsNameContentDic(Map<String, String> dic) {
        // For key "pages/home.list.js" the last path part is "home.list.js" and its first dot part
        // is "home". A later key with the same base name overwrites the earlier content.
        for (String key : dic.keySet()) {
            String[] parts = key.split("/");
            String jsName = parts[parts.length - 1];
            String[] subParts = jsName.split("\\.");
            jsName = subParts[0];
            mPicassoJsNameContentDic.put(jsName, dic.get(key));
        }
    }


    private void setupPicassoEnvironment() {
        String key = PMUtils.getModuleKeyByHostName(mHoloAgent.getHostName());
        if (!TextUtils.isEmpty(key)) {
            mGroupName = key;

            // Same rule as updatePicassoJsNameContentDic: group "a/b/shop.js" gives mJsName
            // "shop". With an empty key, both names stay null.
            String[] parts = mGroupName.split("/");
            String jsName = parts[parts.length - 1];
            String[] subParts = jsName.split("\\.");
            mJsName = subParts[0];
        }
    }

    private void queryJSContent() {
        picassoJsFetchId = PicassoJSCacheManager.instance().fetchJs(mGroupName, CacheType.DISABLED, new PicassoJSCacheManager.FetchJSCallback() {
            @Override
            public void onFinished(String id, PicassoJSModel picassoJSModel) {
                updatePicassoJsNameContentDic(picassoJSModel.js);
                // Null if no fetched file has mJsName as its base name.
                String content = mPicassoJsNameContentDic.get(mJsName);

                if (PicassoManager.isDebuggable()) {
                    String debugJS = PicassoModuleDebug.getInstance().debugJsForName(mJsName);
                    // In debug builds, a stored debug script for this name replaces the fetched
                    // content.
                    if (!TextUtils.isEmpty(debugJS)) {
                        content = debugJS;
                    }
                }

                // The host is built only once content is known, so it stays null until this
                // callback runs.
                host = mHostCreator.create(content);
                host.onLoad();
            }

            @Override
            public void onFailed(String id, String reason) {
                // On failure only a log line is written, and host stays null.
                Log.i("picasso", "onFailed");
            }
        });
    }

    public void addSubscription(Subscription subscription) {
        mSubscriptionList.add(subscription);
    }


    private void picassoJSFileChanged(PicassoDebugData data) {
        Log.i("debug", "debug---picassoJSFileChanged");
        String jsName = data.layoutFileName;
        if (!TextUtils.isEmpty(jsName)) {
            String content = data.content;
            // Only a change to this module's own script triggers a rebuild. The old host is
            // destroyed before its replacement is created and loaded.
            if (mJsName.equals(jsName)) {
                if (host != null) {
                    host.onDestroy();
                }
                host = mHostCreator.create(content);
                host.onLoad();
            }
        }
    }
}
