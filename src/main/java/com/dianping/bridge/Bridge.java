/*
 * Declares what the host app implements for calls from web pages through the bridge: account
 * binding, login and logout, user info, payment, image and photo handling, sharing, location, city
 * info, fingerprint and voice playback. Each call receives its parameters, either as a typed
 * params model or as raw JSON, and answers through the given JsHandler, which is typed to the
 * call's result model. isPerformerApiSupported and onPerform form a generic path for calls
 * identified by an api id.
 */
package com.dianping.bridge;

import com.dianping.titans.js.JsBridgeResult;
import com.dianping.titans.js.JsHandler;
import com.dianping.titansmodel.TTBind;
import com.dianping.titansmodel.TTChooseImage;
import com.dianping.titansmodel.TTCityInfo;
import com.dianping.titansmodel.TTDownloadImage;
import com.dianping.titansmodel.TTFingerprint;
import com.dianping.titansmodel.TTPay;
import com.dianping.titansmodel.TTResult;
import com.dianping.titansmodel.TTShare;
import com.dianping.titansmodel.TTUploadPhoto;
import com.dianping.titansmodel.TTUserInfo;
import com.dianping.titansmodel.params.AuthParams;
import com.dianping.titansmodel.params.ChoosePhotoParams;
import com.dianping.titansmodel.params.DownloadImageParams;
import com.dianping.titansmodel.params.FingerprintParams;
import com.dianping.titansmodel.params.LocalIdParams;
import com.dianping.titansmodel.params.LocalIdsParams;
import com.dianping.titansmodel.params.PayParams;
import com.dianping.titansmodel.params.PreviewImageParams;
import com.dianping.titansmodel.params.ShareParams;

import org.json.JSONObject;

/**
 * What the app does for the bridge's page calls; each answer goes back through the handler.
 */
public interface Bridge {
    void bind(AuthParams params, JsHandler<TTBind> jsHandler);

    void login(JsHandler<TTResult> jsHandler);

    void logout(JsHandler<TTResult> jsHandler);

    void getUserInfo(JsHandler<TTUserInfo> jsHandler);

    void pay(PayParams params, JsHandler<TTPay> jsHandler);

    void chooseImage(ChoosePhotoParams params, JsHandler<TTChooseImage> jsHandler);

    void downloadImage(DownloadImageParams params, JsHandler<TTDownloadImage> jsHandler);

    void previewImage(PreviewImageParams params, JsHandler<TTResult> jsHandler);

    void uploadPhoto(LocalIdsParams params, JsHandler<TTUploadPhoto> jsHandler);

    void share(ShareParams params, JsHandler<TTShare> jsHandler);

    /**
     * Unlike share, this takes its parameters as raw JSON rather than a params model.
     */
    void shareImage(JSONObject params, JsHandler<TTShare> jsHandler);

    /**
     * The result goes back as a generic JsBridgeResult, not as a location model.
     */
    void getLocation(JSONObject params, JsHandler<JsBridgeResult> jsHandler);

    /**
     * Takes no handler, so it has no result to report.
     */
    void stopLocating();

    void getCityInfo(JsHandler<TTCityInfo> jsHandler);

    void getFingerprint(FingerprintParams params, JsHandler<TTFingerprint> jsHandler);

    void playVoice(LocalIdParams params, JsHandler<TTResult> jsHandler);

    /**
     * Lets the caller check an api id before handing it to onPerform.
     */
    boolean isPerformerApiSupported(int apiId);

    void onPerform(int apiId, JSONObject params, JsHandler<JsBridgeResult> jsHandler);
}
