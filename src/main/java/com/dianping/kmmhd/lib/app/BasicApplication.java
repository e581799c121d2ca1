/*
 * Sets up process-wide services at startup. It always sets the statistics channel and registers
 * push. Only in the main process does it then start a background thread for environment, code-log,
 * JS bridge and image setup, while the main thread sets network header defaults, uploads pending
 * crashes and turns on monitor debugging in debug builds. It also supplies the framework hooks:
 * network setup from debug-agent preferences, the debug-domain loader, the URL-rewriting service
 * factory and the account provider. The constructor stores the instance, so getInstance() returns
 * it even before onCreate runs.
 */
package com.dianping.kmmhd.lib.app;

import android.app.ActivityManager;
import android.content.SharedPreferences;
import android.os.Looper;
import android.util.Log;

import com.dianping.app.AccountServiceProvider;
import com.dianping.app.MApiServiceFactory;
import com.dianping.app.StatisticsManager;
import com.dianping.base.app.NovaApplication;
import com.dianping.dataservice.mapi.MApiDebugService;
import com.dianping.monitor.impl.BaseMonitorService;
import com.dianping.nvnetwork.NetworkEnv;
import com.dianping.codelog.CodeLog;
import com.dianping.codelog.LogPayload;
import com.dianping.crashreport.CrashReporter;
import com.dianping.imagemanager.utils.ImageManagerInitHelper;
import com.dianping.kmmhd.lib.env.EnvironmentHelper;
import com.dianping.kmmhd.lib.env.UserAgentHelper;
import com.dianping.kmmhd.lib.jsbridge.JsBridgeRegistrar;
import com.dianping.kmmhd.lib.push.PushTokenHelper;
import com.dianping.util.DeviceInfo;
import com.meituan.android.common.statistics.Statistics;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class BasicApplication extends NovaApplication {

    /**
     * Set by the constructor, so it holds the last instance constructed; it is null until Android
     * constructs the Application.
     */
    private static BasicApplication instance;
    
    /**
     * Finds the running-process entry with this pid and checks that its name equals the package
     * name. A secondary process such as "pkg:push" has a different name and gets false. A null
     * ActivityManager or a null process list also gives false, which skips all main-process setup
     * in onCreate.
     */
    protected boolean isMainProcess() {
        android.app.ActivityManager am = ((android.app.ActivityManager) getSystemService(android.content.Context.ACTIVITY_SERVICE));
        if (am == null) {
            return false;
        }

        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        if (processInfos != null) {
            String mainProcessName = getPackageName();
            int myPid = android.os.Process.myPid();
            for (ActivityManager.RunningAppProcessInfo info : processInfos) {
                if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                    return true;
                }
            }
        }
        return false;
    }

    public BasicApplication() {
        instance = this;
    }

    public static BasicApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        // Set before super.onCreate(), so the channel is already in place when NovaApplication's
        // startup runs.
        Statistics.setDefaultChannelName("cbg");
        super.onCreate();
        // Runs in every process, unlike everything inside the isMainProcess() block.
        PushTokenHelper.registerPushService();

        if(isMainProcess()){
            // Runs alongside the rest of onCreate, so nothing after start() can count on these
            // steps having finished.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // A new thread has no Looper, so one is prepared for code here that creates
                    // Handlers. Looper.loop() is not called on this thread.
                    if (Looper.myLooper() == null){
                        Looper.prepare();
                    }
                    EnvironmentHelper.setPackageName(getPackageName());
                    EnvironmentHelper.init(getApplicationContext());

                    CodeLog.init(getApplicationContext(), new LogPayload() {
                        @Override
                        public String getTag() {
                            return "147";
                        }

                        @Override
                        public String getMessage() {
                            Log.e("MJJ","NovaCodeLog" + StatisticsManager.getInstance().getStatisticsId());
                            return StatisticsManager.getInstance().getStatisticsId();
                        }

                        @Override
                        public JSONObject toJson() {
                            JSONObject object = new JSONObject();
                            // A failure in either put is printed and swallowed, so the object may
                            // come back with fewer keys instead of throwing.
                            try {
                                object.put("appVersion", com.dianping.app.AppConfig.getVersionName());
                                object.put("dpid", DeviceInfo.getDpid());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            return object;
                        }
                    });

                    // native中处理接收端JS调用的代码
                    JsBridgeRegistrar.register();
                    // 全局的图片配置
                    // These image settings run on the background thread and may finish after
                    // onCreate returns.
                    new ImageManagerInitHelper(BasicApplication.this);
                }
            }).start();

            HashMap<String, String> headerMap = new HashMap<>();
            headerMap.put("user-agent", UserAgentHelper.getUserAgent());

            // "147" is repeated in the code-log callback, the network setup in initNetwork(),
            // RequestUrlRewriter and JsBridgeRegistrar. Keep them in step.
            setNetworkDefaults("147", headerMap);
            CrashReporter.uploadPendingCrashes();

            Log.w("TAG-debug--->", com.dianping.app.AppConfig.isDebug() + "");
            if(com.dianping.app.AppConfig.isDebug()){
                // A SecurityException from enabling monitor debug is printed and ignored, so
                // startup continues.
                try {
                    BaseMonitorService.setDebug(true);
                } catch (SecurityException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void loadDebugDomains(MApiDebugService stage, SharedPreferences sharedPref) {
        // The cast assumes stage is the DebugDomainConfig that
        // RequestUrlRewriter.createMApiDebugService() returns; any other MApiDebugService throws
        // ClassCastException. sharedPref must be non-null here. A missing key leaves that domain
        // null, and the rewriter treats null as no override.
        if (stage != null) {
            DebugDomainConfig debugStage = (DebugDomainConfig)stage;
            debugStage.setDebugDomainOne(sharedPref.getString("setOneDebugDomain", null));
            debugStage.setDebugDomainTwo(sharedPref.getString("setTwoDebugDomain", null));
            debugStage.setDebugDomainThree(sharedPref.getString("setThreeDebugDomain", null));
            debugStage.setDebugDomainFour(sharedPref.getString("setFourDebugDomain", null));
            debugStage.setDebugDomainFive(sharedPref.getString("setFiveDebugDomain", null));
            debugStage.setDebugDomainSix(sharedPref.getString("setSixDebugDomain", null));
        }
    }

    @Override
    public void initNetwork() {

        // App id 147 is passed twice. The union id is resolved from DpidManager each time the
        // provider is asked.
        NetworkEnv.init(this, 147, 147, com.dianping.app.AppConfig.getVersionName(), new NetworkEnv.UnionIdProvider() {
            @Override
            public String unionid() {
                return com.dianping.app.DpidManager.getInstance().resolveDpid(false);
            }
        });
        // Tunnel and idle are both driven by the same "tunnelConfig" flag, default false;
        // forceTunnel defaults to 2 when unset. BasicWebFragment reads "debug_environment" from
        // this same preferences file.
        NetworkEnv.setTunnelEnabled(this.getSharedPreferences("com.dianping.mapidebugagent", MODE_PRIVATE).getBoolean("tunnelConfig", false));
        NetworkEnv.setIdleEnabled(this.getSharedPreferences("com.dianping.mapidebugagent", MODE_PRIVATE).getBoolean("tunnelConfig", false));
        NetworkEnv.setForceTunnel(this.getSharedPreferences("com.dianping.mapidebugagent", MODE_PRIVATE).getInt("forceTunnel", 2));
    }

    @Override
    public MApiServiceFactory createMApiServiceFactory() {
        // Returns a new rewriter on each call, and each rewriter holds its own lazily created
        // DebugDomainConfig.
        return new RequestUrlRewriter();
    }

    @Override
    public AccountServiceProvider createAccountServiceProvider() {
        // The factory always hands back the shared AppSingleton account.
        return new ServiceFactory();
    }


}
