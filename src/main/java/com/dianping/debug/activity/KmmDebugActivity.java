/*
 * Debug screen that switches the app between production and beta backends, shows device and build
 * details, and opens the QR scan, mock URL and agent config tools. onCreate loads the
 * "com.dianping.mapidebugagent" preferences, fetches the DebugDomainConfig service, binds the
 * views and fills both info texts. onClick then dispatches by comparing the clicked view with each
 * stored button. Both environment branches update EPassportSDK, the "environment" preferences,
 * every domain override on debugAgent, the forced tunnel value and the persisted choice. Both then
 * refresh Statistics and end in clearUseLogagain, which logs the user out and finishes this
 * screen.
 */
package com.dianping.debug.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dianping.app.AppConfig;
import com.dianping.app.StatisticsManager;
import com.dianping.base.app.NovaApplication;
import com.dianping.base.push.pushservice.PushManager;
import com.dianping.eunomia.ModuleManager;
import com.dianping.helper.Logger;
import com.dianping.helper.PermissionUtils;
import com.dianping.helper.AppInfoHelper;
import com.dianping.kmmhd.base.R;
import com.dianping.kmmhd.base.login.UserManager;
import com.dianping.kmmhd.base.util.AppRouter;
import com.dianping.kmmhd.lib.activity.BasicActivity;
import com.dianping.kmmhd.lib.app.DebugDomainConfig;
import com.dianping.kmmhd.lib.util.DebugDomains;
import com.dianping.nvnetwork.DebugNetworkConfig;
import com.dianping.util.Log2;
import com.dianping.util.PermissionHelper;
import com.meituan.android.common.statistics.Statistics;
import com.meituan.epassport.EPassportSDK;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URLEncoder;

public class KmmDebugActivity extends BasicActivity implements View.OnClickListener {
    /**
     * Beta hosts that the beta branch hands to debugAgent; the online branch passes null to the
     * same setters instead.
     */
    public static final String DOMAIN_DP_51 = "https://m.beta.example/";

    public static final String DOMAIN_DP_MAPI_51 = "https://mapi.beta.example/";
    public static final String DOMAIN_DP_API_51 = "https://m.api.beta.example/";    
    public static final String DOMAIN_DP_P_51 = "https://payapi.beta.example/";
    public static final String DOMAIN_DP_LOCATION_51 = "https://l.api.beta.example/";
    public static final String DOMAIN_DP_KF_51 = "https://kf.beta.example/";
    public static final String DOMAIN_MP_API_51 = "https://e.beta.example/";
    public static final String DOMAIN_MP_MAPI_51 = "https://apie.beta.example/";

    /**
     * Holds the persisted "debug_environment", "forceTunnel" and "tunnelConfig" values; debugInfo
     * reads "debug_environment" back from it.
     */
    SharedPreferences prefs;
    private Button domainButton;
    private Button betaButton;
    private Button qrButton;
    private Button nativeMockBtn;
    private Button chooseMockBtn;
    private Button agentConfigBtn;
    private EditText mockUrlEdit;
    
    private TextView debugInfoText;
    private TextView spInfo;
    DebugDomainConfig debugAgent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before the debugInfo() call below, which reads prefs.
        prefs = getSharedPreferences("com.dianping.mapidebugagent",Context.MODE_PRIVATE);
        setContentView(R.layout.base_activity_debug);

        // The cast requires the "mapi_debug" service to be a DebugDomainConfig; both environment
        // branches in onClick call it without a null check.
        debugAgent = (DebugDomainConfig) getService("mapi_debug");
        domainButton = (Button) findViewById(R.id.allDomainButton);
        domainButton.setOnClickListener(this);
        betaButton = (Button) findViewById(R.id.allBetaButton);
        betaButton.setOnClickListener(this);
        spInfo = (TextView) findViewById(R.id.spInfo);
        qrButton = (Button) findViewById(R.id.qrButton);
        qrButton.setOnClickListener(this);
        debugInfoText = (TextView) findViewById(R.id.debugInfoText);
        debugInfoText.setText(debugInfo());
        // Runs after spInfo is bound above, since getSpInfo writes into that view.
        getSpInfo();

        nativeMockBtn = (Button) findViewById(R.id.native_mock_btn);
        nativeMockBtn.setOnClickListener(this);

        chooseMockBtn = (Button) findViewById(R.id.btn_chose_mock);
        chooseMockBtn.setOnClickListener(this);

        mockUrlEdit = (EditText) findViewById(R.id.mock_url_edit);

        agentConfigBtn = (Button) findViewById(R.id.agent_config_btn);
        agentConfigBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Views are compared by identity, so a branch runs only for the exact button instance
        // stored in onCreate.
        if (v == domainButton) {

            //EPassport环境配置
            EPassportSDK.getInstance().setBetaEnv(false);

            // The online branch writes "product" unconditionally, while the beta branch writes
            // "beta" only in debuggable builds.
            getSharedPreferences("environment", MODE_PRIVATE).edit().putString("net", "product").apply();

            // Passing null for every domain and for the local config undoes each override that the
            // beta branch sets.
            debugAgent.setLApiDomain(null);
            debugAgent.setApiDomain(null);
            debugAgent.setMapiDomain(null);
            debugAgent.setDebugDomainOne(null);
            debugAgent.setDebugDomainTwo(null);
            debugAgent.setDebugDomainThree(null);
            debugAgent.setDebugDomainFour(null);
            debugAgent.setDebugDomainFive(null);
            debugAgent.setLocalConfig(null);

            // 2 is the value that getSpInfo labels as the online environment; the beta branch uses
            // 3.
            DebugNetworkConfig.setForceTunnel(2);

            //保存选择的Online状态
            prefs.edit()
                    .putString("debug_environment", "online")
                    .putInt("forceTunnel", 2)
                    .putBoolean("tunnelConfig", false).apply();

            Statistics.refreshEnvironment();
            Statistics.refreshConfig();

            //重新请求动态接口
            reqModules();

            getSpInfo();
            // Called last in the branch: it clears the user, opens the login page and finishes
            // this activity.
            clearUseLogagain();
        }else if(v == betaButton){

            //EPassport环境配置
            EPassportSDK.getInstance().setBetaEnv(true);

            // Tests the FLAG_DEBUGGABLE bit, so in a non-debuggable build the stored "net" value
            // keeps whatever it held before.
            if ((this.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
                getSharedPreferences("environment", MODE_PRIVATE).edit().putString("net", "beta").apply();
            }

            debugAgent.setLApiDomain(DOMAIN_DP_LOCATION_51);
            debugAgent.setApiDomain(DOMAIN_DP_API_51);
            debugAgent.setMapiDomain(DOMAIN_DP_MAPI_51);
            debugAgent.setDebugDomainOne(DOMAIN_DP_51);
            debugAgent.setDebugDomainTwo(DOMAIN_DP_P_51);
            debugAgent.setDebugDomainThree(DOMAIN_DP_KF_51);
            debugAgent.setDebugDomainFour(DOMAIN_MP_API_51);
            debugAgent.setDebugDomainFive(DOMAIN_MP_MAPI_51);
            debugAgent.setLocalConfig(DebugDomains.betaConfigDomain);

            DebugNetworkConfig.setForceTunnel(3);

            //保存选择的BETA状态
            prefs.edit().putString("debug_environment", "beta").putInt("forceTunnel", 3)
                    .putBoolean("tunnelConfig", true).apply();

            Statistics.refreshEnvironment();
            Statistics.refreshConfig();
            getSpInfo();
            clearUseLogagain();
        }
        else if (v == qrButton){
            if (!PermissionUtils.hasCameraPermission()) {
                PermissionUtils.requestCameraAccess(new PermissionHelper.PermissionCallback() {
                    @Override
                    public void onPermissionCheckCallback(int requestCode, String[] permissions, int[] grantResults) {
                        // Only the first result is checked; on a denial nothing happens.
                        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                            jumpScan();
                        }
                    }
                });
            } else {
                jumpScan();
            }
        } else if (v == nativeMockBtn) {
            try {
                // Assigns the static Log2.logLevel before the mock URL is opened; nothing here
                // restores it.
                Log2.logLevel = 2;
                Editable mockUrl = mockUrlEdit.getText();
                Intent intent = new Intent("android.intent.action.VIEW",
                        Uri.parse(getResources().getString(R.string.app_scheme) + "://parseqrurl"));
                // The typed text is URL-encoded as UTF-8 and sent as the "qrurl" extra to the
                // app's own parseqrurl scheme; for example "?a=b" becomes "%3Fa%3Db".
                intent.putExtra("qrurl", URLEncoder.encode(mockUrl.toString(), "utf-8"));
                startActivity(intent);
            } catch (Exception e) {
                // Any failure, such as no activity handling the intent, is only logged and the
                // screen stays as it is.
                Logger.error(e.getMessage());
            }
        } else if (v == chooseMockBtn) {
            AlertDialog.Builder  builder=new AlertDialog.Builder(this);
            builder.setTitle("选择要mock的地址");
            final String[] mockUrls = {"https://appmock.corp.example/mw/register?_=0__0&uid=tester01","https://appmock.corp.example/mw/register?_=0__0&uid=tester02"};
            // Both start unchecked. Unchecking an item also writes its URL into mockUrlEdit, so
            // the last tapped item wins whatever its state.
            final boolean[] arg = {false,false};
            builder.setMultiChoiceItems(mockUrls, arg, new DialogInterface.OnMultiChoiceClickListener() {
                public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                    arg[which] = isChecked;
                    mockUrlEdit.setText(mockUrls[which]);
                }
            });
            builder.setPositiveButton("确定", new  DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Only dismisses the dialog; the chosen URL is already in the edit box.
                    dialog.dismiss();
                }
            });
            builder.show();

        } else if (v == agentConfigBtn) {
            AppRouter.openAgentDebugPage(this);
        }
    }

    /**
     * Clears the mapi cache, then asks ModuleManager for config if it is ready.
     */
    private void reqModules() {
        mapiCacheService().clear();
        ModuleManager.getInstance().requestConfigIfReady();
    }

    /**
     * Opens the app's own qrscan scheme with hideShop set to true.
     */
    private void jumpScan() {
        Uri uri = Uri.parse(getResources().getString(R.string.app_scheme) + "://qrscan");
        Intent intent = new Intent("android.intent.action.VIEW", uri);
        intent.putExtra("hideShop", true);
        startActivity(intent);
    }

    /**
     * Builds one key=value line per field. An exception stops appending and the text built so far
     * is returned, so later fields are simply missing.
     */
    private String debugInfo() {
        StringBuilder sb = new StringBuilder();
        try {
            // Used only for the debuggable flag below.
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            sb.append("versionName=" + AppInfoHelper.versionName(this)).append('\n');
            sb.append("versionCode=" + AppInfoHelper.versionCode(this)).append('\n');
            sb.append("source=" + AppConfig.channel()).append('\n');
            sb.append("dpid=" + preferences().getString("dpid", null)).append('\n');
            sb.append("unionid=" + StatisticsManager.getInstance().getStatisticsId()).append('\n');
            sb.append("debuggable=" + ((info.applicationInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0)).append('\n');
            sb.append("imei=" + AppInfoHelper.imei(this)).append('\n');
            sb.append("android.SDK=" + Build.VERSION.SDK_INT).append('\n');
            sb.append("android.VERSION=" + Build.VERSION.RELEASE).append('\n');
            sb.append("android.ID=" + Build.ID).append('\n');
            sb.append("android.BRAND=" + Build.BRAND).append('\n');
            sb.append("android.MODEL=" + Build.MODEL).append('\n');
            sb.append('\n').append("========================").append('\n');
            // getFromAssets returns an empty string when buildEndTime.txt cannot be opened.
            sb.append("jenkins buildTime=" + getFromAssets("buildEndTime.txt")).append('\n');
            sb.append("========================").append('\n');
            DisplayMetrics dm = new DisplayMetrics();
            ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
            sb.append('\n');
            sb.append("widthPixels=" + dm.widthPixels).append('\n');
            sb.append("heightPixels=" + dm.heightPixels).append('\n');
            sb.append("density=" + dm.density).append('\n');
            sb.append("densityDpi=" + dm.densityDpi).append('\n');
            sb.append("scaledDensity=" + dm.scaledDensity).append('\n');
            sb.append("xdpi=" + dm.xdpi).append('\n');
            sb.append("ydpi=" + dm.ydpi).append('\n');
            sb.append("DENSITY_LOW=" + DisplayMetrics.DENSITY_LOW).append('\n');
            sb.append("DENSITY_MEDIUM=" + DisplayMetrics.DENSITY_MEDIUM).append('\n');
            // These checks guard constants from later API levels: DENSITY_TV needs level 13 and
            // DENSITY_XHIGH needs level 9.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
                sb.append("DENSITY_TV=" + DisplayMetrics.DENSITY_TV).append('\n');
            }
            sb.append("DENSITY_HIGH=" + DisplayMetrics.DENSITY_HIGH).append('\n');
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                sb.append("DENSITY_XHIGH=" + DisplayMetrics.DENSITY_XHIGH).append('\n');
            }
            sb.append("dm=" + dm.toString()).append('\n');
            sb.append("pushToken=" + PushManager.getToken(NovaApplication.instance())).append('\n');
            // Shows "online" when neither environment button has ever been pressed.
            sb.append("push环境" + prefs.getString("debug_environment", "online")).append('\n');
            sb.append("\n\n");
        } catch (Exception e) {
            Log2.error("Debug", e.getLocalizedMessage());
        }
        return sb.toString();
    }

    /**
     * Debug版本自动跳到登录界面
     */
    public void clearUseLogagain() {

        // Clears both the passport user and the UserManager session before opening login. finish()
        // then removes this screen, so Back does not return to it.
        EPassportSDK.getInstance().clearUser(this);
        UserManager.getInstance().logout();
        AppRouter.openLoginPage(KmmDebugActivity.this);
        finish();
    }

    /**
     * Joins the lines with no separator, so a file with lines "a" and "b" gives "ab". On a read
     * error it returns what was read so far, which is empty if open failed.
     */
    public String getFromAssets(String fileName) {
        String line = "";
        String datas = "";
        BufferedReader bufReader = null;
        try {
            InputStreamReader inputReader = new InputStreamReader(getResources().getAssets().open(fileName));
            bufReader = new BufferedReader(inputReader);
            while ((line = bufReader.readLine()) != null)
                datas += line;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // bufReader is still null when opening the asset fails, so there is nothing to close.
            if (bufReader != null) {
                try {
                    bufReader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return datas;
    }

    /**
     * 获取长链信息
     */

    public void getSpInfo() {
        String ipInfo = (TextUtils.isEmpty(DebugNetworkConfig.getProxyIp()) ? "null" : DebugNetworkConfig.getProxyIp())
                + ":" + DebugNetworkConfig.getProxyPort();
        int forceTunnel = DebugNetworkConfig.getForceTunnel();
        // Any tunnel value other than 2, including the 3 set by the beta branch, is labelled as
        // the test environment.
        String info = forceTunnel == 2 ? "线上环境" : "测试环境";
        spInfo.setText("网络连接状态-IP = " + ipInfo + " tunnel = " + forceTunnel + "\n" + info);
    }
}
