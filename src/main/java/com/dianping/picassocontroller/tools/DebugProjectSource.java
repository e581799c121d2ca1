/*
 * Turns each changed-JS-file JSON item from the debug reporter into a DebugProjectInfo through one
 * shared instance. Callers get the instance from getInstance, then subscribe to
 * fetchDebugProjectInfo, which maps every reporter item through toProjectInfo.
 */
package com.dianping.picassocontroller.tools;

import android.content.Context;

import com.dianping.picasso.PicassoManager;

import org.json.JSONObject;

import rx.Observable;
import rx.functions.Func1;

@Deprecated
public class DebugProjectSource {

    /**
     * Private, so the holder's field is the only instance.
     */
    private DebugProjectSource() {
    }

    /**
     * The context is ignored. One lazily created instance is shared.
     */
    public static DebugProjectSource getInstance(Context context) {
        return InstanceHolder.INSTANCE;
    }

    public boolean isDebugMode() {
        return PicassoManager.isDebugMode();
    }

    /**
     * Each JSON item from the reporter becomes a DebugProjectInfo. Missing keys become empty
     * strings, not null.
     */
    public Observable<DebugProjectInfo> fetchDebugProjectInfo() {

        // The reporter's stream is wrapped, not copied, so items arrive as the reporter emits
        // them.
        return DebugReporter.getInstance()
                .getJsFileChangedObservable()
                .map(new Func1<JSONObject, DebugProjectInfo>() {
                    @Override
                    public DebugProjectInfo call(JSONObject item) {
                        return toProjectInfo(item);
                    }

                    public DebugProjectInfo toProjectInfo(JSONObject jsonObject) {
                        // A new holder is built for every item, so emitted objects share no state.
                        DebugProjectInfo ret = new DebugProjectInfo();

                        ret.layoutFileName = jsonObject.optString("layoutFileName");
                        ret.content = jsonObject.optString("content");
                        ret.projectName = jsonObject.optString("projectName");

                        return ret;

                    }
                });
    }

    /**
     * Java class initialization runs once, so the instance is created once even when callers race.
     */
    private static class InstanceHolder {
        private static DebugProjectSource INSTANCE = new DebugProjectSource();
    }

}
