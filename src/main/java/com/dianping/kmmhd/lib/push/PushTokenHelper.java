/*
 * Starts the push service and records the push token once. registerPushService configures and
 * starts the push manager. reportPushToken, which PushTokenReceiver calls when the token broadcast
 * arrives, stores the current token and a flag in preferences so that later calls do nothing.
 */
package com.dianping.kmmhd.lib.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.dianping.app.AppConfig;
import com.dianping.app.DPApplication;
import com.dianping.base.app.NovaApplication;
import com.dianping.kmmhd.lib.util.PreferenceUtils;

public class PushTokenHelper {

    /**
     * Does nothing once "pushTokenReported" is true, or while the push manager returns an empty
     * token. The flag is written on the background thread, so it becomes true only after that
     * thread has run.
     */
    public static void reportPushToken() {
        if(!PreferenceUtils.getBoolean(NovaApplication.instance(), "pushTokenReported")){
            final String token = com.dianping.base.push.pushservice.PushManager.getToken(NovaApplication.instance());
            if(!TextUtils.isEmpty(token)){
                if(!TextUtils.isEmpty(token)){
                    // The preference writes run off the calling thread: the token under "pushTokenOld",
                    // then the flag that stops later reports.
                    Thread thread = new Thread("UpdatePushToken"){
                        @Override
                        public void run() {
                            PreferenceUtils.putString(NovaApplication.instance(), "pushTokenOld", token);
                            PreferenceUtils.putBoolean(NovaApplication.instance(), "pushTokenReported", true);
                        }
                    };
                    thread.start();
                }
            }
        }
    }

    public static void registerPushService(){
        com.dianping.base.push.pushservice.PushManager.init(NovaApplication.instance(), new PushNotificationConfig(), "", 147);
        com.dianping.base.push.pushservice.PushManager.setAppIdAndKey("", "");
        com.dianping.base.push.pushservice.PushManager.setSecondaryAppIdAndKey("", "");
        // In debug builds the value saved under "debug_environment" picks the target. Only "beta"
        // turns the beta environment on; any other value, including the default "online", turns it
        // off. Release builds skip the call.
        if(AppConfig.isDebug()){
            SharedPreferences share = DPApplication.instance().getSharedPreferences("com.dianping.mapidebugagent", Context.MODE_PRIVATE);
            String env = share.getString("debug_environment", "online");
            if("beta".equals(env)){
                com.dianping.base.push.pushservice.PushManager.setBetaEnvironment(NovaApplication.instance(), true);
            }else{
                com.dianping.base.push.pushservice.PushManager.setBetaEnvironment(NovaApplication.instance(), false);
            }
        }
        // start comes last, after init, the keys and the environment choice are set.
        com.dianping.base.push.pushservice.PushManager.start(NovaApplication.instance());
    }
}
