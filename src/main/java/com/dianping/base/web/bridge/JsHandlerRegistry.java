/*
 * Initialises the web container and registers the JavaScript bridge handlers that pages can call,
 * plus a helper that turns a file or content Uri into a file path. openWebView builds a default
 * AppInfoProvider and delegates to openWebViewWithProvider, which hands Knb the app's network
 * stack, clears temporary cache values and then calls registerHandlers. Handlers registered
 * through registerHandler are reachable under both a bare name and one with the "dpmerchant."
 * prefix, and the reflection step in that method adds both names to a set on a JsBridge. Handlers
 * registered with JsBridge.register directly get only their bare name.
 */
package com.dianping.base.web.bridge;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.annotation.NonNull;

import com.dianping.app.AppConfig;
import com.dianping.app.DPApplication;
import com.dianping.base.web.js.CacheJsHandler;
import com.dianping.base.web.js.CopyToClipboardJsHandler;
import com.dianping.base.web.js.CropImageJsHandler;
import com.dianping.base.web.js.DatePickerJsHandler;
import com.dianping.base.web.js.DeletCalenderEventJsHandler;
import com.dianping.base.web.js.GetActionSheetJsHandler;
import com.dianping.base.web.js.GetAppInfoJsHandler;
import com.dianping.base.web.js.GetContactListJsHandler;
import com.dianping.base.web.js.GetReplyLayoutJsHandler;
import com.dianping.base.web.js.GetRequestIdJsHandler;
import com.dianping.base.web.js.GetWebViewCaptureJsHandler;
import com.dianping.base.web.js.GetWifiInfoJsHandler;
import com.dianping.base.web.js.MapiJsHandler;
import com.dianping.base.web.js.MenuTitleJsHandler;
import com.dianping.base.web.js.MultilevelJsHandler;
import com.dianping.base.web.js.PickContactJsHandler;
import com.dianping.base.web.js.PreviewImageJsHandle;
import com.dianping.base.web.js.QueryCalenderEventJsHandler;
import com.dianping.base.web.js.ScanQRCodeJsHandler;
import com.dianping.base.web.js.SetCalenderEventJsHandler;
import com.dianping.base.web.js.SetSegmentsJsHandler;
import com.dianping.base.web.js.ShowImageListJsHandle;
import com.dianping.base.web.js.StopMusicJsHandler;
import com.dianping.base.web.js.ToastJsHandler;
import com.dianping.bridge.PicassoCache;
import com.dianping.bridge.jsapi.BindJsHandler;
import com.dianping.bridge.jsapi.ChooseImageJsHandler;
import com.dianping.bridge.jsapi.CityInfoJsHandler;
import com.dianping.bridge.jsapi.DownloadImageJsHandler;
import com.dianping.bridge.jsapi.FingerprintJsHandler;
import com.dianping.bridge.jsapi.LocationJsHandler;
import com.dianping.bridge.jsapi.LoginJsHandler;
import com.dianping.bridge.jsapi.LogoutJsHandler;
import com.dianping.bridge.jsapi.OpenUrlJsHandler;
import com.dianping.bridge.jsapi.PayJsHandler;
import com.dianping.bridge.jsapi.PlayVoiceJsHandler;
import com.dianping.bridge.jsapi.ShareImageJsHandler;
import com.dianping.bridge.jsapi.ShareJsHandler;
import com.dianping.bridge.jsapi.TypeFourJsHandler;
import com.dianping.bridge.jsapi.TypeOneJsHandler;
import com.dianping.bridge.jsapi.TypeThreeJsHandler;
import com.dianping.bridge.jsapi.TypeTwoJsHandler;
import com.dianping.bridge.jsapi.UploadPhotoJsHandler;
import com.dianping.bridge.jsapi.UserAgentJsHandler;
import com.dianping.bridge.jsapi.UserInfoJsHandler;
import com.dianping.dataservice.http.impl.DefaultHttpService;
import com.dianping.nvnetwork.NVNetworkService;
import com.dianping.titans.js.JsBridge;
import com.dianping.titans.js.handlers.ConfirmDialogHandler;
import com.meituan.android.common.statistics.web.StatisticsJsHandler;
import com.sankuai.meituan.android.knb.Knb;
import com.sankuai.meituan.android.knb.NVNetworkCallFactoryProvider;
import com.sankuai.meituan.android.knb.config.DomainWhitelist;

import java.lang.reflect.Field;
import java.util.Set;

public class JsHandlerRegistry {
    public static final String PREFIX = "dpmerchant.";

    /**
     * 解析图片/文件的真实路径
     *
     * @param context context
     * @param uri     文件Uri
     */
    public static String resolveFilePath(Context context, Uri uri) {
        // Starts from the Uri's path, so any scheme other than file or content, and a content
        // query that returns no cursor or no row, falls back to it.
        String filePath = uri.getPath();
        String scheme = uri.getScheme();
        if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            // For file Uris the scheme-specific part replaces the path.
            filePath = uri.getSchemeSpecificPart();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            String[] pojo = {MediaStore.Images.Media.DATA};
            // Asks the content provider for the single media DATA column; the value at index 0 of
            // the first row, when there is one, replaces the fallback.
            Cursor cursor = context.getContentResolver().query(uri, pojo, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    filePath = cursor.getString(0);
                }
                // The cursor is closed whether or not a row was found.
                cursor.close();
            }
        }
        return filePath;
    }

    /**
     * Knb.init()
     */
    public static void openWebView(String cityId, int cacheDir, @NonNull PicassoCache cache) {
        // Same as openWebViewWithProvider, with a new AppInfoProvider as the host config.
        openWebViewWithProvider(cityId, cacheDir, cache, new AppInfoProvider());
    }

    /**
     * Knb.init()
     */
    public static void openWebViewWithProvider(String cityId, int cacheDir, @NonNull PicassoCache cache, Knb.HostConfig provider) {
        // Knb.init completes before registerHandlers runs, so handlers are registered only after
        // initialisation. The pages' shark calls (ajax, shark=1 pages) go through the app's own
        // NVNetwork service, the one its http service sends with.
        NVNetworkService network = ((DefaultHttpService) DPApplication.instance().httpService()).network();
        // The app's http service must be a DefaultHttpService, or the cast just above throws
        // ClassCastException before Knb.init runs. Knb receives an empty DomainWhitelist, the
        // given cache, city id, cache directory value and host config, and a call factory over
        // that network service.
        Knb.init(DPApplication.instance().getApplicationContext(), new DomainWhitelist(), new Knb.NetworkSettings() {

            @Override
            public boolean isEnabled() {
                // The network settings report as enabled only when AppConfig.isDebug() is true.
                return AppConfig.isDebug();
            }

            @Override
            public int getTimeout() {
                // A fixed timeout value of 25000 is handed to Knb in every build.
                return 25000;
            }
        }, cache, cityId, cacheDir, provider, new NVNetworkCallFactoryProvider(network));
        // Values saved as temporary last only until the app starts again.
        CacheJsHandler.deleteAllTemp();
        // Registration runs on every call, so calling this method twice repeats the reflection
        // step and registers every name again.
        registerHandlers();
    }


    /**
     * 注册所有的JsHandler
     */
    public static void registerHandlers() {
        // Each name here gets a prefixed alias as well, for example "menuTitle" and
        // "dpmerchant.menuTitle".
        registerHandler("menuTitle", MenuTitleJsHandler.class);
        registerHandler("datePicker", DatePickerJsHandler.class);
        // CacheJsHandler is bound to four names, and each also gets its prefixed form, giving
        // eight entries for one class.
        registerHandler("cacheSave", CacheJsHandler.class);
        registerHandler("cacheLoad", CacheJsHandler.class);
        registerHandler("cacheDelete", CacheJsHandler.class);
        registerHandler("cacheClear", CacheJsHandler.class);
        registerHandler("setSegments", SetSegmentsJsHandler.class);
        registerHandler("getWiFiInfo", GetWifiInfoJsHandler.class);
        registerHandler("getReplyLayout", GetReplyLayoutJsHandler.class);
        registerHandler("stopMusic", StopMusicJsHandler.class);
        registerHandler("queryCalendersEvent", QueryCalenderEventJsHandler.class);
        registerHandler("deleteCalendersEvent", DeletCalenderEventJsHandler.class);
        registerHandler("setCalendersEvent", SetCalenderEventJsHandler.class);
        registerHandler("getAppInfo", GetAppInfoJsHandler.class);
        // showImages and showPhoto share one handler class.
        registerHandler("showImages", ShowImageListJsHandle.class);
        registerHandler("showPhoto", ShowImageListJsHandle.class);
        registerHandler("scanQRCode", ScanQRCodeJsHandler.class);
        registerHandler("getWebViewCapture", GetWebViewCaptureJsHandler.class);
        registerHandler("copyToClipboard", CopyToClipboardJsHandler.class);
        registerHandler("cropImage", CropImageJsHandler.class);


        // The common handlers call JsBridge.register directly, so they get only bare names; the
        // extra handlers go through registerHandler and also get prefixed names.
        registerCommonHandlers();
        registerExtraHandlers();

        //lxlog
        JsBridge.register("lxlog", StatisticsJsHandler.class);
    }

    /**
     * 需要在此注册的组件
     */
    private static void registerCommonHandlers() {
        // Neither a "dpmerchant." alias nor the reflection step is used here, so, for example,
        // only "toast" is registered and "dpmerchant.toast" is not.
        JsBridge.register("mapi", MapiJsHandler.class);
        JsBridge.register("toast", ToastJsHandler.class);
        JsBridge.register("getRequestId", GetRequestIdJsHandler.class);
        JsBridge.register("getCX", FingerprintJsHandler.class);
        JsBridge.register("actionSheet", GetActionSheetJsHandler.class);
        JsBridge.register("pickContact", PickContactJsHandler.class);
        JsBridge.register("getContactList", GetContactListJsHandler.class);
        JsBridge.register("previewImage", PreviewImageJsHandle.class);
        JsBridge.register("bind", BindJsHandler.class);
        JsBridge.register("login", LoginJsHandler.class);
        JsBridge.register("logout", LogoutJsHandler.class);
        JsBridge.register("pay", PayJsHandler.class);
        JsBridge.register("getUserInfo", UserInfoJsHandler.class);
        JsBridge.register("chooseImage", ChooseImageJsHandler.class);
        JsBridge.register("downloadImage", DownloadImageJsHandler.class);
        JsBridge.register("uploadPhoto", UploadPhotoJsHandler.class);
        JsBridge.register("share", ShareJsHandler.class);
        JsBridge.register("shareImage", ShareImageJsHandler.class);
        JsBridge.register("getLocation", LocationJsHandler.class);
        JsBridge.register("playVoice", PlayVoiceJsHandler.class);
        JsBridge.register("openUrl", OpenUrlJsHandler.class);
        JsBridge.register("getUA", UserAgentJsHandler.class);
        JsBridge.register("typeOne", TypeOneJsHandler.class);
        JsBridge.register("typeTwo", TypeTwoJsHandler.class);
        JsBridge.register("typeThree", TypeThreeJsHandler.class);
        JsBridge.register("typeFour", TypeFourJsHandler.class);
    }

    /**
     * 需要在此注册的组件
     */
    private static void registerExtraHandlers() {
        // Each of these goes through registerHandler and so also gets its prefixed alias.
        // ConfirmDialogHandler comes from the titans handler package, not from this app's js
        // package.
        registerHandler("getCityId", CityInfoJsHandler.class);
        registerHandler("showAlert", ConfirmDialogHandler.class);
        registerHandler("showPhoto", ShowImageListJsHandle.class);
        registerHandler("multilevelPicker", MultilevelJsHandler.class);
    }

    /**
     * 注册Handle
     *
     * @param method Handle
     * @param clazz  JsHandle类
     */
    public static void registerHandler(String method, Class<?> clazz) {
        try {
            // A JsBridge instance is created here only so that reflection can read its field "d".
            JsBridge jsBridge = new JsBridge();

            // The field is looked up by its declared name; if it is absent, the
            // NoSuchFieldException is printed and execution continues to the register calls below.
            Field field = JsBridge.class.getDeclaredField("d");
            field.setAccessible(true);
            // The field's value is cast unchecked to Set<String>, and both names are then added to
            // it.
            Set<String> handlers = (Set<String>) field.get(jsBridge);
            // Adding a name that is already present leaves the set unchanged, so a repeated call
            // does not grow it.
            handlers.add(method);
            handlers.add(PREFIX + method);
            // The same set object is written back to the field it was read from.
            field.set(jsBridge, handlers);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        // These calls run even when the reflection step failed, because both catch blocks only
        // print the stack trace. The prefixed name is registered before the bare one.
        JsBridge.register(PREFIX + method, clazz);
        JsBridge.register(method, clazz);
    }
}
