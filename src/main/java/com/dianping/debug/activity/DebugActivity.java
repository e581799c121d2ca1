/*
 * Debug settings screen that switches the app's network environment and offers diagnostic tools.
 * onCreate loads saved values from a private preferences file and from the shared domain config
 * service into the widgets, binds its buttons to this activity and registers for location updates.
 * onClick finds the clicked button by comparing it against the stored fields. Environment buttons
 * overwrite the domain slots on the config object and store a tunnel mode at once; other buttons
 * open the scanner, crash reports, deep links or test events. onDestroy writes the checkbox
 * states, the app log URL and the config's current domains back to preferences, so those choices
 * last beyond this screen.
 */
package com.dianping.debug.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ClipData;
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
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dianping.app.AppConfig;
import com.dianping.app.DPActivity;
import com.dianping.app.DPApplication;
import com.dianping.app.StatisticsManager;
import com.dianping.base.app.NovaApplication;
import com.dianping.base.push.pushservice.PushManager;
import com.dianping.crashreport.CrashReporter;
import com.dianping.debug.DebugWindowService;
import com.dianping.debug.R;
import com.dianping.debug.toggle.DebugModeSwitch;
import com.dianping.helper.AppInfoHelper;
import com.dianping.helper.PermissionUtils;
import com.dianping.kmmhd.lib.activity.BasicActivity;
import com.dianping.kmmhd.lib.app.DebugDomainConfig;
import com.dianping.kmmhd.lib.util.DebugDomains;
import com.dianping.util.KeyboardUtils;
import com.dianping.locationservice.LocationListener;
import com.dianping.locationservice.LocationService;
import com.dianping.monitor.config.MonitorDomainConfig;
import com.dianping.networklog.NetworkLogger;
import com.dianping.nvnetwork.DebugNetworkConfig;
import com.dianping.util.Log2;
import com.dianping.util.PermissionHelper;
import com.meituan.android.common.statistics.Statistics;
import com.meituan.android.common.statistics.entity.EventInfo;
import com.meituan.android.common.statistics.entity.EventName;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class DebugActivity extends BasicActivity implements OnClickListener, LocationListener {

    /**
     * Pre-production base URLs, one for each domain slot of the debug config.
     */
    public final static String DOMAIN_DP_PPE = "https://ppe.m.service.example/";
    public final static String DOMAIN_DP_KF_PPE = "https://ppe.kf.service.example/";
    public final static String DOMAIN_DP_API_PPE = "https://ppe.m.api.service.example/";
    public final static String DOMAIN_DP_MAPI_PPE = "https://ppe.mapi.service.example/";
    public final static String DOMAIN_DP_P_PPE = "https://ppe.api.p.service.example/";
    public final static String DOMAIN_MP_API_PPE = "https://ppe.e.service.example/";
    public final static String DOMAIN_MP_MAPI_PPE = "https://ppe.apie.service.example/";
    public final static String DOMAIN_DP_LOCATION_PPE = "https://ppe.l.api.service.example/";

    /**
     * Beta values that the beta button writes into the config, each constant going to the slot
     * named beside it in onClick.
     */
    public final static String DOMAIN_DP_51 = "";
    public final static String DOMAIN_DP_KF_51 = "";
    public final static String DOMAIN_DP_API_51 = "";
    public final static String DOMAIN_DP_MAPI_51 = "";
    public final static String DOMAIN_DP_P_51 = "https://payapi.beta.example/";
    public final static String DOMAIN_MP_API_51 = "";
    public final static String DOMAIN_MP_MAPI_51 = "";
    public final static String DOMAIN_DP_LOCATION_51 = "";

    public static final String ADCLIENT_ENVIRONMENT_MOCK_WENDONG = "appmock.corp.example";

    /**
     * Entries for the mock dialog; the handler picks the login mock mode by whether the chosen
     * entry contains product or beta, so these suffixes must keep those words.
     */
    static final String[] MOCK_LIST = new String[]{ADCLIENT_ENVIRONMENT_MOCK_WENDONG + "_product", ADCLIENT_ENVIRONMENT_MOCK_WENDONG + "_beta"};
    /**
     * Shared domain and network-debug settings fetched in onCreate; environment buttons change it
     * and onDestroy reads it back to persist.
     */
    DebugDomainConfig debugAgent;
    /**
     * Click targets; onClick matches them by reference, so each needs a listener set in onCreate
     * and its own branch there.
     */
    private Button domainButton,
            betaButton,
            spButton,
            spResetButton,
            spiderButton,
            qrButton,
            debug_url_btn,
            debug_applogurl_btn,
            debug_mode,
            debug_send_crash,
            debug_logout,
            debug_mock_crash,
            ppeButton,
            mockButton,
            lingxi_mock,
            location_btn,
            debug_logan_report;
    private Button appLogUrlButton;
    private EditText appLogUrlEditText;
    private EditText urlEditText;
    private TextView spInfo, locationText, debugInfoText;
    /**
     * Private preferences for this screen: saved domains, tunnel mode, checkbox states, debug
     * environment and app log URL.
     */
    SharedPreferences prefs;
    /**
     * Delay and error boxes start from debugAgent, cache and whitelist from prefs, and the dpid
     * box always starts checked.
     */
    private CheckBox delayBox, errorBox, cacheBox, whiteListBox, dpidDomainBox;

    /**
     * Preferences are opened before the layout fields are filled, because the app log URL and two
     * checkboxes read from them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        prefs = getSharedPreferences("com.dianping.mapidebugagent", Context.MODE_PRIVATE);

        setContentView(R.layout.activity_debug);

        // Stops the floating debug window while this screen is open; onDestroy starts it again in
        // debug builds, and a failure here is only printed.
        try {
            stopService(new Intent(this, DebugWindowService.class));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The cast assumes the mapi_debug service is a DebugDomainConfig; the code below and
        // onDestroy use it without a null check.
        debugAgent = (DebugDomainConfig) getService("mapi_debug");

        domainButton = (Button) findViewById(R.id.allDomainButton);
        domainButton.setOnClickListener(this);

        betaButton = (Button) findViewById(R.id.allBetaButton);
        betaButton.setOnClickListener(this);

        ppeButton = (Button) findViewById(R.id.allPPEButton);
        ppeButton.setOnClickListener(this);
        mockButton = (Button) findViewById(R.id.allMockButton);
        mockButton.setOnClickListener(this);
        spButton = (Button) findViewById(R.id.spButton);
        spButton.setOnClickListener(this);
        spiderButton = (Button) findViewById(R.id.spiderButton);
        spiderButton.setOnClickListener(this);
        spResetButton = (Button) findViewById(R.id.spResetButton);
        spResetButton.setOnClickListener(this);
        spInfo = (TextView) findViewById(R.id.spInfo);
        debug_logan_report = (Button) findViewById(R.id.debug_logan_report);
        debug_logan_report.setOnClickListener(this);

        qrButton = (Button) findViewById(R.id.qrButton);
        debug_url_btn = (Button) findViewById(R.id.debug_url_btn);
        debug_mode = (Button) findViewById(R.id.debug_mode);
        debug_applogurl_btn = (Button) findViewById(R.id.debug_applogurl_btn);
        debug_send_crash = (Button) findViewById(R.id.debug_send_crash);
        debug_logout = (Button) findViewById(R.id.debug_logout);
        location_btn = (Button) findViewById(R.id.location_btn);
        debug_mock_crash = (Button) findViewById(R.id.debug_mock_crash);
        lingxi_mock = (Button) findViewById(R.id.lingxi_mock);
        // Binds the remaining buttons in one pass; a button added here also needs a matching
        // branch in onClick.
        for (Button button : new Button[]{qrButton, debug_url_btn, debug_mode, debug_send_crash, debug_logout,
                location_btn, debug_mock_crash, lingxi_mock}) {
            button.setOnClickListener(this);
        }
        // Looks up the same view as debug_applogurl_btn, so its clicks reach onClick's
        // debug_applogurl_btn branch.
        appLogUrlButton = (Button) findViewById(R.id.debug_applogurl_btn);
        appLogUrlButton.setOnClickListener(this);
        urlEditText = (EditText) findViewById(R.id.debug_url);
        appLogUrlEditText = (EditText) findViewById(R.id.debug_applogurl);
        // Shows the saved app log URL, or the same default endpoint that getAppLogUrl falls back
        // to.
        appLogUrlEditText.setText(prefs.getString("debug_applogurl", "https://mapi.service.example/mapi/applog/applog.api"));
        locationText = (TextView) findViewById(R.id.location_info);
        debugInfoText = (TextView) findViewById(R.id.debugInfoText);
        // The info text is built once here and does not refresh when the environment changes
        // later.
        debugInfoText.setText(debugInfo());

        delayBox = (CheckBox) findViewById(R.id.debug_network_delay);
        // Checked means any delay above 0; onDestroy maps checked to 5000 and unchecked to 0, so a
        // stored delay of 2000 shows checked and becomes 5000 on exit.
        delayBox.setChecked(debugAgent.getNetworkDelay() > 0);

        errorBox = (CheckBox) findViewById(R.id.debug_network_error);
        errorBox.setChecked(debugAgent.isSlowNetworkEnabled());

        cacheBox = (CheckBox) findViewById(R.id.debug_disable_cache);
        cacheBox.setChecked(prefs.getBoolean("debug_cache", false));

        whiteListBox = (CheckBox) findViewById(R.id.debug_disable_whitelist);
        whiteListBox.setChecked(prefs.getBoolean("debug_whitelist", false));

        // The title bar's right button opens the re-login dialog only while a user is logged in.
        getTitleBar().setRightButtonListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogined())
                    showLogoutDialog();
            }
        });

        getSpInfo();

        dpidDomainBox = (CheckBox) findViewById(R.id.dpid_domain);
        // Ignores any earlier choice: the box always starts checked, and onDestroy passes its
        // state to MonitorDomainConfig.
        dpidDomainBox.setChecked(true);
        // Paired with removeListener in onDestroy, so onLocationChanged stops being called once
        // the screen is gone.
        locationService().addListener(this);
    }

    /**
     * Hides the keyboard that the URL field may have opened before the screen pauses.
     */
    @Override
    public void onPause() {
        KeyboardUtils.hideKeyboard(urlEditText);
        super.onPause();
    }

    /**
     * Order matters only in that every later step reads widgets or debugAgent, which stay
     * reachable after super.onDestroy.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        locationService().removeListener(this);
        // Starts the floating debug window again, but only in debug builds.
        if (AppConfig.isDebug()) {
            startService(
                    new Intent(DPApplication.instance(), DebugWindowService.class));
        }
        // Looks the checkboxes up again by id; these are the same views held in delayBox and
        // errorBox.
        debugAgent.setNetworkDelay(((CheckBox) findViewById(R.id.debug_network_delay)).isChecked() ? 5000 : 0);
        debugAgent.setSlowNetworkEnabled(((CheckBox) findViewById(R.id.debug_network_error)).isChecked());
        // Saves each domain slot of the config plus the screen settings in one apply(); both
        // setSwitchDomain and setOneDebugDomain get domain one.
        prefs.edit().putString("setSwitchDomain", debugAgent.getDebugDomainOne())
                .putString("setMapiDomain", debugAgent.getMapiDomain())
                .putString("setOneDebugDomain", debugAgent.getDebugDomainOne())
                .putString("setTwoDebugDomain", debugAgent.getDebugDomainTwo())
                .putString("setThreeDebugDomain", debugAgent.getDebugDomainThree())
                .putString("setFourDebugDomain", debugAgent.getDebugDomainFour())
                .putString("setFiveDebugDomain", debugAgent.getDebugDomainFive())
                .putString("setSixDebugDomain", debugAgent.getDebugDomainSix())
                .putString("setConfigDebugDomain", debugAgent.getLocalConfig())
                .putString("setLocateDebugDomain", debugAgent.getLApiDomain())
                .putBoolean("debug_cache", cacheBox.isChecked())
                .putBoolean("debug_whitelist", whiteListBox.isChecked())
                .putString("debug_applogurl", getAppLogUrl())
                .apply();
        // Applied only when the screen is destroyed, so toggling the box has no effect while the
        // screen is still open.
        MonitorDomainConfig.setUseDpidDomain(dpidDomainBox.isChecked());
    }

    /**
     * Returns the trimmed field text, or the default endpoint when it is blank; for example "   "
     * trims to empty and yields the default.
     */
    private String getAppLogUrl() {
        String appLogUrl = appLogUrlEditText.getText().toString().trim();
        return TextUtils.isEmpty(appLogUrl) ? "https://mapi.service.example/mapi/applog/applog.api" : appLogUrl;
    }

    /**
     * Compares the clicked view by reference with each stored button field; a view that matches no
     * branch is ignored.
     */
    @Override
    public void onClick(View v) {
        // Online: clears the listed domain slots to null and sets force tunnel 2, records both in
        // prefs and turns off the statistics mock and debug modes.
        if (v == domainButton) {
            getSharedPreferences("environment", Context.MODE_PRIVATE).edit().putString("net", "product").apply();
            debugAgent.setDebugDomainOne(null);
            debugAgent.setApiDomain(null);
            debugAgent.setMapiDomain(null);
            debugAgent.setDebugDomainFour(null);
            debugAgent.setDebugDomainTwo(null);
            debugAgent.setDebugDomainThree(null);
            debugAgent.setDebugDomainFive(null);
            debugAgent.setLApiDomain(null);
            debugAgent.setLocalConfig(null);
            DebugNetworkConfig.setForceTunnel(2);
            prefs.edit().putString("debug_environment", "online").putInt("forceTunnel", 2).apply();
            Statistics.disableMock();
            Statistics.disableDebug();
            // Every branch that changes the tunnel or proxy ends by refreshing the label through
            // getSpInfo.
            getSpInfo();
        } else if (v == betaButton) {
            // The environment file's net value becomes beta only in debuggable builds; the domain
            // slots and tunnel change in every build.
            if ((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
                getSharedPreferences("environment", Context.MODE_PRIVATE).edit().putString("net", "beta").apply();
            }
            debugAgent.setDebugDomainOne(DOMAIN_DP_51);
            debugAgent.setApiDomain(DOMAIN_DP_API_51);
            debugAgent.setMapiDomain(DOMAIN_DP_MAPI_51);
            debugAgent.setDebugDomainFour(DOMAIN_MP_API_51);
            debugAgent.setDebugDomainTwo(DOMAIN_DP_P_51);
            debugAgent.setDebugDomainThree(DOMAIN_DP_KF_51);
            debugAgent.setDebugDomainFive(DOMAIN_MP_MAPI_51);
            debugAgent.setLApiDomain(DOMAIN_DP_LOCATION_51);
            // The local config slot takes the shared beta config domain instead of a constant from
            // this class.
            debugAgent.setLocalConfig(DebugDomains.betaConfigDomain);
            // Beta and mock use tunnel 3 and online uses 2; the mode is stored in prefs as well as
            // applied.
            DebugNetworkConfig.setForceTunnel(3);
            prefs.edit().putString("debug_environment", "beta").putInt("forceTunnel", 3).apply();
            Statistics.disableMock();
            Statistics.disableDebug();
            getSpInfo();
        } else if (v == mockButton) {
            // net becomes mock in the environment file at once, before the user picks an entry or
            // even if the dialog is dismissed.
            getSharedPreferences("environment", Context.MODE_PRIVATE).edit().putString("net", "mock").apply();
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setItems(MOCK_LIST, new DialogInterface.OnClickListener() {
                // 点击出现的dialog中的条目就会回调这个方法
                public void onClick(DialogInterface dialog, int which) {
                    // 如果MOCK_LIST[which]包含product即选择为正式环境
                    if (MOCK_LIST[which].contains("product")) {
                        // commit() writes synchronously, so the login mock mode is stored before
                        // the domain changes below.
                        DPActivity.preferences().edit().putString("loginMock", "product").commit();
                        // 如果MOCK_LIST[which]包含beta即选择为测试环境
                    } else if (MOCK_LIST[which].contains("beta")) {
                        DPActivity.preferences().edit().putString("loginMock", "beta").commit();
                    }

                    // This net value goes to the screen's private prefs, not to the environment
                    // file written before the dialog opened.
                    prefs.edit().putString("net", ADCLIENT_ENVIRONMENT_MOCK_WENDONG).apply();
                    // Every domain slot gets the same mock base URL, so all requests go to one
                    // host.
                    debugAgent.setDebugDomainOne("https://" + ADCLIENT_ENVIRONMENT_MOCK_WENDONG + "/");
                    debugAgent.setApiDomain("https://" + ADCLIENT_ENVIRONMENT_MOCK_WENDONG + "/");
                    debugAgent.setMapiDomain("https://" + ADCLIENT_ENVIRONMENT_MOCK_WENDONG + "/");
                    debugAgent.setDebugDomainFour("https://" + ADCLIENT_ENVIRONMENT_MOCK_WENDONG + "/");
                    debugAgent.setDebugDomainTwo("https://" + ADCLIENT_ENVIRONMENT_MOCK_WENDONG + "/");
                    debugAgent.setDebugDomainThree("https://" + ADCLIENT_ENVIRONMENT_MOCK_WENDONG + "/");
                    debugAgent.setDebugDomainFive("https://" + ADCLIENT_ENVIRONMENT_MOCK_WENDONG + "/");
                    debugAgent.setLApiDomain("https://" + ADCLIENT_ENVIRONMENT_MOCK_WENDONG + "/");
                    Statistics.enableMock();
                    Statistics.enableDebug();
                    Statistics.setMockUri(Uri.parse("https://" + ADCLIENT_ENVIRONMENT_MOCK_WENDONG + "/"));
                }
            });
            // show() returns at once, so the tunnel and label update before the choice is made,
            // and the dialog callback does not refresh the label.
            builder.show();
            DebugNetworkConfig.setForceTunnel(3);
            prefs.edit().putInt("forceTunnel", 3).apply();
            getSpInfo();
        } else if (v == spButton) {
            // Proxy mode: tunnel 2 and a proxy on port 8000.
            DebugNetworkConfig.setForceTunnel(2);
            DebugNetworkConfig.setProxy("", 8000);
            prefs.edit().putInt("forceTunnel", 2).apply();
            getSpInfo();
        } else if (v == spResetButton) {
            // Reset clears the proxy to null and port 0 and goes back to tunnel 3, as beta and
            // mock use.
            DebugNetworkConfig.setProxy(null, 0);
            DebugNetworkConfig.setForceTunnel(3);
            prefs.edit().putInt("forceTunnel", 3).apply();
            getSpInfo();
        } else if (v == qrButton) {
            // Without camera permission the scanner opens only from the callback, and only if the
            // first requested permission was granted.
            if (!PermissionUtils.hasCameraPermission()) {
                PermissionUtils.requestCameraAccess(new PermissionHelper.PermissionCallback() {
                    @Override
                    public void onPermissionCheckCallback(int i, String[] strings, int[] grantResults) {
                        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                            jumpScan();
                        }
                    }
                });
            } else {
                jumpScan();
            }
        } else if (debug_mode == v) {
            // Turns debug mode off across the app through DebugModeSwitch, then closes the screen.
            DebugModeSwitch.setDebugEnabled(false);
            finish();
        } else if (debug_url_btn == v) {
            try {
                // Any exception from starting the typed URL, such as an address that will not
                // parse, shows a toast instead of crashing.
                startActivity(urlEditText.getText().toString().trim());
            } catch (Exception e) {
                showShortToast("请输入正确的地址");
            }
        } else if (debug_applogurl_btn == v) {
            // Only resets the field; the value reaches prefs when onDestroy runs.
            appLogUrlEditText.setText("https://mapi.service.example/mapi/applog/applog.api");
        } else if (spiderButton == v) {
            // 点击进入调试页面配置
            startActivity(new Intent(this, DebugDomainSelectActivity.class));
        } else if (v == debug_send_crash) {
            // Item 0 reads crash file type 3 and item 1 reads type 4; an empty report shows the
            // matching toast instead of the dialog.
            new AlertDialog.Builder(this).setItems(new String[]{"", ""},
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == 0) {
                                String report = CrashReporter.readCrashFile(3);
                                if (TextUtils.isEmpty(report)) {
                                    Toast.makeText(getApplicationContext(), "没有jue crash崩溃报告", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                showCrashReport(report);
                            } else if (which == 1) {
                                String report = CrashReporter.readCrashFile(4);
                                if (TextUtils.isEmpty(report)) {
                                    Toast.makeText(getApplicationContext(), "没有jni crash崩溃报告", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                showCrashReport(report);
                            }
                        }
                    }).show();
        } else if (v == debug_logout) {
        } else if (v == location_btn) {
            // The return value is ignored; the label changes only through onLocationChanged.
            locationService().isAvailable();
        } else if (v == debug_mock_crash) {
            // Opens a mockcrash deep link on the app's own scheme, read from resources.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.app_scheme) + "://mockcrash")));
        } else if (v == lingxi_mock) {
            // Writes one test click event with fixed ids to the default statistics channel.
            EventInfo template = new EventInfo();
            template.eventName = EventName.MGE;
            template.elementId = "debug_lingxitest_tap";
            template.pageId = "debug_testlingxi";
            template.value = "1";
            template.eventType = "click";
            Statistics.getDefaultChannel().writeEvent(template);
        } else if (v == debug_logan_report) {
            //debug 日志上传 test
            NetworkLogger.write("", 7);
            // The upload uses the stored dpid, which is null if none was saved.
            NetworkLogger.upload(new String[]{}, preferences().getString("dpid", null));
            Log2.error("Debug", "");
        }
    }

    /**
     * Opens the scanner through the qrscan deep link on the app scheme, with hideShop set to true.
     */
    private void jumpScan() {
        Uri uri = Uri.parse(getResources().getString(R.string.app_scheme) + "://qrscan");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.putExtra("hideShop", true);
        startActivity(intent);
    }

    /**
     * Builds key=value lines about the app, the device and the display; an exception at any step
     * is logged and the text built so far is returned, so the dump can be partial.
     */
    private String debugInfo() {
        StringBuilder sb = new StringBuilder();
        try {
            PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);

            sb.append("versionName=").append(AppInfoHelper.versionName(this)).append('\n');
            sb.append("versionCode=").append(AppInfoHelper.versionCode(this)).append('\n');
            sb.append("source=").append(AppConfig.channel()).append('\n');
            sb.append("dpid=").append(preferences().getString("dpid", null)).append('\n');
            sb.append("unionid=").append(StatisticsManager.getInstance().getStatisticsId()).append('\n');
            sb.append("debuggable=").append((pi.applicationInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0).append('\n');
            sb.append("imei=").append(AppInfoHelper.imei(this)).append('\n');
            sb.append("android.SDK=").append(Build.VERSION.SDK_INT).append('\n');
            sb.append("android.VERSION=").append(Build.VERSION.RELEASE).append('\n');
            sb.append("android.ID=").append(Build.ID).append('\n');
            sb.append("android.BRAND=").append(Build.BRAND).append('\n');
            sb.append("android.MODEL=").append(Build.MODEL).append('\n');
            sb.append("\n").append("========================").append("\n");
            // Build time comes from an asset file, and getFromAssets returns an empty string if
            // the file cannot be read.
            sb.append("jenkins buildTime=").append(getFromAssets("buildEndTime.txt")).append('\n');
            sb.append("========================").append("\n");

            DisplayMetrics dm = new DisplayMetrics();
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getMetrics(dm);
            sb.append('\n');
            sb.append("widthPixels=").append(dm.widthPixels).append('\n');
            sb.append("heightPixels=").append(dm.heightPixels).append('\n');
            sb.append("density=").append(dm.density).append('\n');
            sb.append("densityDpi=").append(dm.densityDpi).append('\n');
            sb.append("scaledDensity=").append(dm.scaledDensity).append('\n');
            sb.append("").append(dm.xdpi).append('\n');
            sb.append("").append(dm.ydpi).append('\n');
            sb.append("DENSITY_LOW=").append(DisplayMetrics.DENSITY_LOW).append('\n');
            sb.append("DENSITY_MEDIUM=").append(DisplayMetrics.DENSITY_MEDIUM).append('\n');
            // The SDK check guards a constant that only newer API levels provide.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
                sb.append("DENSITY_TV=").append(DisplayMetrics.DENSITY_TV).append('\n');
            }
            sb.append("DENSITY_HIGH=").append(DisplayMetrics.DENSITY_HIGH).append('\n');

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                sb.append("").append('\n');
            }
            sb.append("").append(dm.toString()).append('\n');
            sb.append("pushToken=").append(PushManager.getToken(NovaApplication.instance())).append('\n');
            // The last line shows the stored debug environment, which defaults to online.
            sb.append("").append(prefs.getString("debug_environment", "online")).append('\n');
            sb.append("\n\n");

        } catch (Exception e) {
            Log2.error("Debug", e.getLocalizedMessage());
        }
        return sb.toString();
    }

    /**
     * Shows the report with one button that copies it to the clipboard and another whose handler
     * is empty, so it only dismisses.
     */
    private void showCrashReport(final String report) {
        showSimpleAlertDialog("", report, "", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                copy(report);
            }
        }, "", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
    }

    @SuppressWarnings("deprecation")
    @SuppressLint("NewApi")
    private void copy(String str) {
        // Older devices below Honeycomb only have the text clipboard; newer ones get a plain-text
        // ClipData with no label.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            android.text.ClipboardManager cmb = (android.text.ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            //noinspection deprecation
            cmb.setText(str);
        } else {
            android.content.ClipboardManager cmb = (android.content.ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            cmb.setPrimaryClip(ClipData.newPlainText(null, str));
        }
    }

    /**
     * The negative button closes the screen; the positive button's handler is empty, so it only
     * dismisses the dialog.
     */
    private void showLogoutDialog() {
        AlertDialog.Builder mAlertDialog = new AlertDialog.Builder(
                this);
        mAlertDialog.setMessage("是否要重新登录？              ").setPositiveButton(
                "",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        mAlertDialog.setNegativeButton("",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
        AlertDialog alert = mAlertDialog.create();
        alert.show();
    }

    /**
     * Checks run in order, so a later match replaces the earlier text: while locating, the city
     * name and location text win over the -1 and 1 states.
     */
    @Override
    public void onLocationChanged(LocationService locationService) {
        if (locationService.getState() == -1) {
            locationText.setText("");
        }
        if (locationService.getState() == 1) {
            locationText.setText("");
        }
        if (locationService.isLocating()) {
            locationText.setText(location().getCity().name() + " " + location().toString());
        }
    }

    /**
     * Joins every line of the asset without separators, so lines "a" and "b" give "ab"; any read
     * error gives an empty string, and the reader is closed in finally either way.
     */
    public String getFromAssets(String fileName) {
        String Result = "";
        BufferedReader bfReader = null;
        try {
            InputStreamReader inputReader = new InputStreamReader(getResources().getAssets().open(fileName));
            bfReader = new BufferedReader(inputReader);
            String line = "";
            while ((line = bfReader.readLine()) != null) {
                Result += line;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Result = "";
        } finally {
            if (bfReader != null) {
                try {
                    bfReader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return Result;
    }

    /**
     * Shows the proxy and tunnel as host:port tunnel = n, so host h on port 8000 with tunnel 2
     * reads h:8000 tunnel = 2; a null or empty host prints as null.
     */
    public void getSpInfo() {
        String ip = TextUtils.isEmpty(DebugNetworkConfig.getProxyIp()) ? "null" : DebugNetworkConfig.getProxyIp();
        int port = DebugNetworkConfig.getProxyPort();
        int tunnel = DebugNetworkConfig.getForceTunnel();
        String s = ip + ":" + port;
        spInfo.setText(s + " tunnel = " + tunnel);
    }
}
