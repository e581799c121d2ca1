/*
 * Carries out the web bridge's native actions for pages: picking images and returning them as
 * local ids or base64 JPEG data, saving images from data URIs or URLs, reporting location, city
 * and device fingerprint, playing a raw sound, sharing, and starting photo uploads. Most methods
 * build a result model and answer through the JsHandler they are given, either at once or later
 * from an activity result listener, a location listener or a background task. Picked images are
 * tracked in the WebViewUploadPhotoStoreBase singleton, which maps local ids to file paths and is
 * shared by chooseImage and share. Share channels are looked up by numeric type or by display
 * label in two static tables filled at class load. Subclasses supply the share page URI and the
 * upload step, and several bridge actions are empty overrides.
 */
package com.dianping.base.web.js;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.SparseArray;

import com.dianping.app.DPActivity;
import com.dianping.app.DPApplication;
import com.dianping.archive.ArchiveException;
import com.dianping.archive.DPObject;
import com.dianping.base.app.NovaActivity;
import com.dianping.base.util.misc.ImageUtils;
import com.dianping.base.web.utils.WebViewUploadPhotoStoreBase;
import com.dianping.dataservice.DataResponse;
import com.dianping.dataservice.image.DPRestfulImageService;
import com.dianping.dataservice.image.request.DownloadImageRequest;
import com.dianping.helper.SoundPlayer;
import com.dianping.locationservice.LocationListener;
import com.dianping.locationservice.LocationService;
import com.dianping.model.Location;
import com.dianping.performer.JSBPerformer;
import com.dianping.photo.ShopImageData;
import com.dianping.photo.picker.PhotoPicker;
import com.dianping.share.channel.ShareChannel;
import com.dianping.share.core.channel.WechatFriendShareChannel;
import com.dianping.share.core.channel.WechatTimelineShareChannel;
import com.dianping.share.channel.WeiboShareChannel;
import com.dianping.share.enums.ShareType;
import com.dianping.share.model.ShareHolder;
import com.dianping.share.model.ShareResultListener;
import com.dianping.share.util.ShareSession;
import com.dianping.titans.js.JsBridgeResult;
import com.dianping.titans.js.JsHandler;
import com.dianping.titans.js.handlers.BaseJsHandler;
import com.dianping.titans.js.handlers.UploadPhotoJsHandler;
import com.dianping.titansmodel.TTBind;
import com.dianping.titansmodel.TTChooseImage;
import com.dianping.titansmodel.TTCityInfo;
import com.dianping.titansmodel.TTDownloadImage;
import com.dianping.titansmodel.TTFingerprint;
import com.dianping.titansmodel.TTImageInfo;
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
import com.dianping.util.DeviceInfo;
import com.dianping.util.Log2;
import com.dianping.util.TextUtils;
import com.dianping.webbase.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseJSBPerformer extends JSBPerformer {
    public static final String TAG = BaseJSBPerformer.class.getSimpleName();

    /**
     * Maps the numeric shareType a page passes to a channel class. Only keys 0, 1 and 2 are
     * filled, so any other type finds no channel.
     */
    private static final SparseArray<Class<? extends ShareChannel>> SHARE_ENUM = new SparseArray<Class<? extends ShareChannel>>();
    /**
     * Maps the label returned by the share panel to the same classes, so share's activity result
     * can turn a label back into its SHARE_ENUM key.
     */
    private static final Map<String, Class<? extends ShareChannel>> SHARE_LABEL_ENUM = new HashMap<String, Class<? extends ShareChannel>>();

    static {
        SHARE_ENUM.put(0, WechatFriendShareChannel.class);
        SHARE_ENUM.put(1, WechatTimelineShareChannel.class);
        SHARE_ENUM.put(2, WeiboShareChannel.class);

        SHARE_LABEL_ENUM.put("微信好友", WechatFriendShareChannel.class);
        SHARE_LABEL_ENUM.put("微信朋友圈", WechatTimelineShareChannel.class);
        SHARE_LABEL_ENUM.put("新浪微博", WeiboShareChannel.class);
    }

    @Override
    public void bind(AuthParams param, final JsHandler<TTBind> jsHandler) {
    }

    @Override
    public void login(final JsHandler<TTResult> jsHandler) {
    }

    @Override
    public void stopLocating() {

    }

    @Override
    public void chooseImage(final ChoosePhotoParams params, final JsHandler<TTChooseImage> jsHandler) {
        // Captured for the listener, which reads returnType and the size and quality limits once
        // the picker returns.
        final ChoosePhotoParams finalParam = params;

        String[] pathArray = null;
        String localIds;
        JSONArray jsonArray = null;
        try {
            // selectedPhotos is parsed as a JSON array of local ids; an empty array, or a
            // malformed value that lands in the catch, leaves pathArray null, so the picker opens
            // with nothing preselected.
            localIds = params.selectedPhotos;
            jsonArray = new JSONArray(localIds);
            if (jsonArray.length() > 0) {
                pathArray = new String[jsonArray.length()];
                for (int i = 0; i < jsonArray.length(); i++) {
                    // Each id is turned back into a file path through the shared store, so the
                    // picker can show earlier choices as selected.
                    pathArray[i] = WebViewUploadPhotoStoreBase.instance().getPicPathByLocalId(jsonArray.optString(i));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Opens the picker; the chosen photos arrive later through the listener registered just
        // below.
        PhotoPicker.pickPhotos((Activity) jsHandler.getContext(), params.count, pathArray);
        jsHandler.setActivityResultListener(new JsHandler.ActivityResultListener() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                // Start time for the cost log at the end, which is written whether or not the
                // result matched.
                long t = System.currentTimeMillis();
                // Only request code 1000 with RESULT_OK and data gets an answer; a cancelled pick
                // sends nothing back to the page.
                if (requestCode == 1000 && resultCode == Activity.RESULT_OK && data != null) {
                    ArrayList<ShopImageData> chosenShopImages = data.getParcelableArrayListExtra("arrayPhotos");
                    ArrayList<TTImageInfo> images = new ArrayList<TTImageInfo>();
                    if (chosenShopImages != null && chosenShopImages.size() > 0) {
                        String localId;
                        for (ShopImageData shopImageData : chosenShopImages) {
                            String path = shopImageData.photoPath;
                            TTImageInfo imageInfo = new TTImageInfo();
                            // inJustDecodeBounds fills only outWidth and outHeight with the
                            // original size, without allocating pixels; base64Encode reuses these
                            // values for scaling.
                            BitmapFactory.Options opts = new BitmapFactory.Options();
                            opts.inJustDecodeBounds = true;
                            BitmapFactory.decodeFile(path, opts);

                            // returnType "base64" turns localId into a data URI; any other value
                            // gives a reusable local id.
                            if (finalParam.returnType.equals("base64")) {
                                localId = base64Encode(path, finalParam, opts);
                            } else {
                                // An id already registered for this path is reused; otherwise a
                                // new random dplocalresource id is stored, so later calls can map
                                // it back to the file.
                                localId = WebViewUploadPhotoStoreBase.instance().getPicLocalIdByPath(path);
                                if (TextUtils.isEmpty(localId)) {
                                    localId = "dplocalresource://" + UUID.randomUUID().toString();
                                    WebViewUploadPhotoStoreBase.instance().pushLocalId(localId, path);
                                }
                            }

                            imageInfo.width = opts.outWidth;
                            imageInfo.height = opts.outHeight;
                            imageInfo.localId = localId;
                            imageInfo.tag = shopImageData.tag;

                            // EXIF GPS coordinates, when the file has them, are passed on as
                            // strings; otherwise latitude and longitude stay unset, and an
                            // unreadable file is only logged.
                            float[] latLong = new float[2];
                            try {
                                ExifInterface exifInterface = new ExifInterface(path);
                                if (exifInterface.getLatLong(latLong)) {
                                    imageInfo.latitude = String.valueOf(latLong[0]);
                                    imageInfo.longitude = String.valueOf(latLong[1]);
                                }
                            } catch (IOException e) {
                                Log2.debug(TAG, "cannot read exif" + e);
                            }
                            images.add(imageInfo);
                        }
                    }
                    // A matching result always answers with a TTChooseImage, holding an empty
                    // array when no photos came back.
                    TTChooseImage retTTChooseImage = new TTChooseImage();
                    retTTChooseImage.photoInfos = images.toArray(new TTImageInfo[images.size()]);
                    jsHandler.sendSuccess(retTTChooseImage);
                }
                Log2.debug("ChooseImageJsHandler:onActivityResult cost: " + (System.currentTimeMillis() - t) + " ms");
            }

            // Scales the image and returns it as a JPEG data URI. width and height are
            // aspect-keeping limits, and maxWidth and maxHeight fill in when the matching limit
            // does not apply; the height limit is checked last and wins. For a 4000x3000 photo,
            // width 1000 and height 0 give 1000x750, while width 0 and height 600 give 800x600.
            private String base64Encode(String path, ChoosePhotoParams params, BitmapFactory.Options opts) {
                String retImgDataString;
                Bitmap resultBitmap = BitmapFactory.decodeFile(path);
                int int_maxWidth = params.maxWidth;
                int int_maxHeight = params.maxHeight;

                int outputMaxWidth = params.width;
                int outputMaxHeight = params.height;

                final int detectOutWidth = opts.outWidth;
                final int detectOutHeight = opts.outHeight;

                int reSizeWidth = outputMaxWidth;
                int reSizeHeight = int_maxHeight;
                if (outputMaxWidth > 0 && detectOutWidth > outputMaxWidth) {
                    reSizeHeight = detectOutHeight * outputMaxWidth / detectOutWidth;
                } else {
                    reSizeWidth = int_maxWidth;
                }
                if (outputMaxHeight > 0 && detectOutHeight > outputMaxHeight) {
                    reSizeWidth = detectOutWidth * outputMaxHeight / detectOutHeight;
                    reSizeHeight = outputMaxHeight;
                }

                // If either size is not positive, for example when all four limits are 0, the
                // full-size decoded bitmap is compressed unchanged.
                if (reSizeWidth > 0 && reSizeHeight > 0) {
                    Bitmap newBitmap = Bitmap.createBitmap(reSizeWidth, reSizeHeight, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(newBitmap);
                    // Stretches the whole source into the target rectangle; the source is then
                    // recycled, and only the scaled copy is kept.
                    canvas.drawBitmap(resultBitmap, new Rect(0, 0, detectOutWidth, detectOutHeight), new Rect(0, 0, reSizeWidth, reSizeHeight), null);
                    resultBitmap.recycle();
                    resultBitmap = newBitmap;
                }
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // quality goes straight to JPEG compression, which expects 0 to 100.
                resultBitmap.compress(Bitmap.CompressFormat.JPEG, params.quality, baos);
                String resultImgString = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
                // The MIME prefix lets the page use the string directly as an image source.
                retImgDataString = "data:image/jpeg;base64,".concat(resultImgString);

                return retImgDataString;
            }
        });
    }

    @Override
    public void getUserInfo(final JsHandler<TTUserInfo> jsHandler) {
    }

    @Override
    public void downloadImage(DownloadImageParams params, final JsHandler<TTDownloadImage> jsHandler) {
        final String imageDataOrUrl = params.imageUrl;
        // A base64 data URI is decoded and saved on the calling thread; any other value is treated
        // as a URL and fetched on a background task.
        if (ImageUtils.isBase64Image(imageDataOrUrl)) {
            // Splits the header from the payload at the comma. A value with no comma, with extra
            // commas, or with an empty payload returns without any reply to the page.
            String[] infos = imageDataOrUrl.split(",");
            if (infos.length != 2 || TextUtils.isEmpty(infos[1])) {
                return;
            }
            Bitmap bitmap = ImageUtils.base64ToBitmap(infos[1]);
            File file = ImageUtils.saveBitmapToGallery(bitmap);
            // A media scan broadcast makes the saved file show up in gallery apps.
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file));
            jsHandler.getContext().sendBroadcast(intent);
            bitmap.recycle();
            JSONObject retData = new JSONObject();
            try {
                retData.put("url", file.getAbsolutePath());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            ((BaseJsHandler) jsHandler).jsCallback(retData);
        } else {
            String format = params.imageFormat;
            format = TextUtils.isEmpty(format) ? "jpg" : format;
            final int quality = params.quality;
            int maxWidth = params.maxWidth;
            int maxHeight = params.maxHeight;
            final int type = params.type;
            // A non-positive limit or quality falls back to 700x700 and 70, and an empty format
            // falls back to jpg; these values are used only when type is 0.
            final int finalMaxWidth = maxWidth > 0 ? maxWidth : 700;
            final int finalMaxHeight = maxHeight > 0 ? maxHeight : 700;
            final String finalFormat = format;
            final int finalQuality = quality > 0 ? quality : 70;
            new AsyncTask<String, Void, Void>() {
                @Override
                protected Void doInBackground(String... params) {
                    Bitmap bitmap = null;
                    // The image is fetched synchronously through the activity's "image" service,
                    // which is why this runs in doInBackground. An empty URL, or a context that is
                    // not a DPActivity, leaves bitmap null.
                    if (!TextUtils.isEmpty(params[0])
                            && jsHandler.getContext() instanceof DPActivity) {
                        DownloadImageRequest imageRequest = new DownloadImageRequest(params[0], 0, false);
                        DPRestfulImageService imageService = (DPRestfulImageService) ((DPActivity) jsHandler.getContext()).getService("image");
                        DataResponse response = imageService.execSync(imageRequest);
                        if (response.result() instanceof Bitmap) {
                            bitmap = (Bitmap) response.result();
                        }
                    }
                    TTDownloadImage ttDownloadImage = new TTDownloadImage();
                    if (bitmap != null) {
                        // Type 0 returns the shrunk image as base64 in imageData; any other type
                        // inserts it into the media store and leaves imageData unset.
                        if (type == 0) {
                            Bitmap shrinkResultBitmap = ShareChannel.shrinkBitmap(bitmap, finalMaxWidth, finalMaxHeight);
                            String base64 = ImageUtils.bitmapToBase64(shrinkResultBitmap, finalFormat, finalQuality);
                            bitmap.recycle();
                            shrinkResultBitmap.recycle();
                            ttDownloadImage.imageData = base64;
                        } else {
                            // Makes sure the Pictures folder exists on external storage before the
                            // media store insert.
                            File file = Environment.getExternalStorageDirectory();
                            if (file != null) {
                                File picturesFile = new File(file, "Pictures");
                                if (!picturesFile.exists()) {
                                    picturesFile.mkdirs();
                                }
                            }
                            String url = MediaStore.Images.Media.insertImage(jsHandler.getContext().getContentResolver(), bitmap, "", "");
                            bitmap.recycle();
                            if (!TextUtils.isEmpty(url)) {
                                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse(url));
                                jsHandler.getContext().sendBroadcast(intent);
                            }
                        }
                    }
                    // Success is sent even when no bitmap was fetched, so the page then gets a
                    // result without imageData.
                    jsHandler.sendSuccess(ttDownloadImage);
                    return null;
                }
            }.execute(imageDataOrUrl);
        }
    }

    @Override
    public void getLocation(final JSONObject params, final JsHandler<JsBridgeResult> jsHandler) {
        // type "GCJ02" selects the offset coordinates and any other value the raw ones. With cache
        // true and a present location, the answer goes out at once; otherwise it waits for the
        // next fix.
        String type = params.optString("type", "");
        boolean cacheFlag = params.optBoolean("cache");
        params.optLong("timeout", 5000);
        final JsBridgeResult jsBridgeResult = new JsBridgeResult();
        Location location = getCurrentLocation();
        if (cacheFlag && location.isPresent) {
            if ("GCJ02".equals(type)) {
                jsBridgeResult.put("lat", location.getOffsetLat());
                jsBridgeResult.put("lng", location.getOffsetLng());
            } else {
                jsBridgeResult.put("lat", location.getLat());
                jsBridgeResult.put("lng", location.getLng());
            }
            jsBridgeResult.put("accuracy", location.getAccuracy());
            jsHandler.sendSuccess(jsBridgeResult);
        } else {
            final String finalType = type;
            // The listener removes itself after its first answer, so each call gets at most one
            // reply from it.
            DPApplication.instance().locationService().addListener(new LocationListener() {
                @Override
                public void onLocationChanged(LocationService service) {
                    // Locating (1) and a coordinate not yet looked up (2) come before the fix.
                    if (service.getState() == 1 || service.getState() == 2) {
                        return;
                    }
                    Location location = getCurrentLocation();
                    if ("GCJ02".equals(finalType)) {
                        jsBridgeResult.put("lat", location.getOffsetLat());
                        jsBridgeResult.put("lng", location.getOffsetLng());
                    } else {
                        jsBridgeResult.put("lat", location.getLat());
                        jsBridgeResult.put("lng", location.getLng());
                    }
                    jsBridgeResult.put("accuracy", location.getAccuracy());
                    jsHandler.sendSuccess(jsBridgeResult);
                    DPApplication.instance().locationService().removeListener(this);
                }
            });
            DPApplication.instance().locationService().isAvailable(); //启动定位
        }
    }

    /**
     * Decodes the location service's DPObject into a Location. It falls back to new
     * Location(false) when there is no object or decoding throws, and callers then check
     * isPresent.
     */
    private static Location getCurrentLocation() {
        Location location;
        DPObject locationObj = DPApplication.instance().locationService().getLocationObject();
        if (locationObj == null) {
            location = new Location(false);
        } else {
            try {
                location = locationObj.decodeToObject(Location.FACTORY);               // deserialize from DPObject
            } catch (ArchiveException e) {
                Log2.error(e.toString());
                location = new Location(false);
            }
        }
        return location;
    }

    @Override
    public void getCityInfo(final JsHandler<TTCityInfo> jsHandler) {
        // The handler's context must be a NovaActivity, because every value is read through that
        // cast. The selected city is always filled; the located city is filled only when a
        // location with a city exists.
        TTCityInfo cityInfo = new TTCityInfo();
        cityInfo.cityId = String.valueOf(((NovaActivity) jsHandler.getContext()).cityId());
        cityInfo.cityName = ((NovaActivity) jsHandler.getContext()).city().name();
        Location location = ((NovaActivity) jsHandler.getContext()).location();
        if (location != null && location.getCity() != null) {
            cityInfo.locCityId = String.valueOf(((NovaActivity) jsHandler.getContext()).location().getCity().id());
            cityInfo.locCityName = ((NovaActivity) jsHandler.getContext()).location().getCity().name();
        }
        jsHandler.sendSuccess(cityInfo);
    }

    @Override
    public void getFingerprint(FingerprintParams params, final JsHandler<TTFingerprint> jsHandler) {
        TTFingerprint result = new TTFingerprint();
        // The fingerprint is computed for the business string the page passes.
        result.fingerprint = DeviceInfo.getFingerprint(params.business);
        jsHandler.sendSuccess(result);
    }

    @Override
    public void logout(final JsHandler<TTResult> jsHandler) {
    }

    @Override
    public void pay(PayParams params, final JsHandler<TTPay> jsHandler) {
    }

    @Override
    public void playVoice(LocalIdParams params, final JsHandler<TTResult> jsHandler) {
        String localId = params.localId;
        // A non-empty localId is looked up by name as a raw resource in the app's package;
        // getIdentifier gives 0 when there is no such resource. Success is sent either way.
        if (!"".equals(localId)) {
            int resId = jsHandler.getContext().getResources().getIdentifier(localId, "raw", jsHandler.getContext().getApplicationContext().getPackageName());
            SoundPlayer.getInstance().playLooped(jsHandler.getContext(), resId, 1);
        }
        jsHandler.sendSuccess(null);
    }

    @Override
    public void previewImage(PreviewImageParams params, JsHandler<TTResult> jsHandler) {
    }

    @Override
    public void share(final ShareParams params, final JsHandler<TTShare> callback) {
        // shareType is read from the raw arguments rather than from ShareParams, and -1 when
        // absent; a negative value opens the share panel instead of a single channel.
        final JSONObject jsonObject = ((BaseJsHandler) callback).jsBean().argsJson;
        final int shareType = jsonObject.optInt("shareType", -1);
        final ShareHolder shareHolder = new ShareHolder();
        shareHolder.title = params.title;
        shareHolder.summary = params.description;
        shareHolder.imageUrl = params.image;
        shareHolder.webUrl = params.url;
        // When the URL carries token, newtoken or product, the query is rebuilt without those
        // three keys and the other keys stay in order, so a?id=5&token=x becomes a?id=5. A
        // repeated key keeps only its first value. URLs without any of the three keys are shared
        // unchanged.
        if (!TextUtils.isEmpty(shareHolder.webUrl)) {
            Uri shareUrlUri = Uri.parse(shareHolder.webUrl);
            if (!TextUtils.isEmpty(shareUrlUri.getQueryParameter("token"))
                    || !TextUtils.isEmpty(shareUrlUri.getQueryParameter("newtoken"))
                    || !TextUtils.isEmpty(shareUrlUri.getQueryParameter("product"))) {
                Uri.Builder shareUrlBuilder = shareUrlUri.buildUpon().query(null);
                for (String key : getQueryParameterNames(shareUrlUri.getQuery())) {
                    if (!"token".equals(key) && !"newtoken".equals(key) && !"product".equals(key)) {
                        shareUrlBuilder.appendQueryParameter(key, shareUrlUri.getQueryParameter(key));
                    }
                }
                shareHolder.webUrl = shareUrlBuilder.toString();
            }
        }
        // extra is parsed with fastjson. When it has imagePath, that local id is replaced by its
        // file path; otherwise extra is passed on as given.
        com.alibaba.fastjson.JSONObject shareContent = com.alibaba.fastjson.JSON.parseObject(params.extra);
        if (shareContent != null && shareContent.containsKey("imagePath")) {
            shareContent.put("imagePath",
                    WebViewUploadPhotoStoreBase.instance().getPicPathByLocalId(shareContent.getString("imagePath")));
            shareHolder.extraJson = shareContent.toJSONString();
        } else {
            shareHolder.extraJson = params.extra;
        }
        shareHolder.content = params.content;
        final TTShare ret = new TTShare();
        // A non-negative shareType shares through one channel directly. A type with no entry, or a
        // channel that cannot be instantiated, fails at once with no payload.
        if (shareType >= 0) {
            Class<? extends ShareChannel> channelEnum = SHARE_ENUM.get(shareType);
            ShareChannel shareChannel = null;
            if (channelEnum != null) {
                try {
                    shareChannel = channelEnum.newInstance();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (shareChannel == null) {
                callback.sendFail(null);
                return;
            } else {
                // Reports the channel's later outcome, and only the string "success" counts as
                // success.
                shareHolder.resultListener = new ShareResultListener() {

                    @Override
                    public void onResult(String shareItem, String result) {
                        ret.shareType = shareType;
                        if ("success".equals(result)) {
                            callback.sendSuccess(ret);
                        } else {
                            callback.sendFail(ret);
                        }
                    }
                };
            }
            // When share() returns true, channels other than WeChat friend answer success at once,
            // while WeChat friend leaves the answer to its result listener. A false return sends
            // failure with the shareType.
            if (shareChannel.share(callback.getContext(), shareHolder)) {
                if (!(shareChannel instanceof WechatFriendShareChannel)) {
                    ret.shareType = shareType;
                    callback.sendSuccess(ret);
                } else {
                    return;
                }
            } else {
                ret.shareType = shareType;
                callback.sendFail(ret);
                return;
            }
        } else {
            // With no shareType, ShareSession shows the panel with the web_share_item entries and
            // the subclass's shareUri(); the chosen channel and outcome come back as an activity
            // result.
            ShareSession.share(callback.getContext(), shareUri(), ShareType.WEB, shareHolder,
                    R.array.web_share_item,
                    "webpage5", "webpage5_share", params.channel);
            callback.setActivityResultListener(new JsHandler.ActivityResultListener() {
                @Override
                public void onActivityResult(int requestCode, int resultCode, Intent intent) {
                    // Request code 111 with RESULT_OK is the panel's answer. The returned label is
                    // mapped to a class and then to its SHARE_ENUM key, giving -1 for an unknown
                    // label.
                    if (requestCode == 111 && resultCode == Activity.RESULT_OK && intent != null) {
                        String channelName = intent.getStringExtra("shareChannel");
                        Class channelEnum = SHARE_LABEL_ENUM.get(channelName);
                        int index = SHARE_ENUM.indexOfValue(channelEnum);
                        int shareType = index >= 0 ? SHARE_ENUM.keyAt(index) : -1;
                        String result = intent.getStringExtra("shareResult_new");
                        ret.shareType = shareType;
                        if ("success".equals(result)) {
                            callback.sendSuccess(ret);
                        } else {
                            callback.sendFail(ret);
                        }
                    }
                }
            });
        }
    }

    @Override
    public void uploadPhoto(LocalIdsParams params, final JsHandler<TTUploadPhoto> callback) {
        JSONArray localIdsArray;
        try {
            // A malformed localIds string fails at once with no payload.
            localIdsArray = new JSONArray(params.localIds);
        } catch (JSONException e) {
            e.printStackTrace();
            callback.sendFail(null);
            return;
        }

        List<String> localIds = new ArrayList<>();
        for (int i = 0; i < localIdsArray.length(); i++) {
            localIds.add(localIdsArray.optString(i));
        }

        // An empty id list also fails. Otherwise the ids go to the subclass in page order, and the
        // handler must be an UploadPhotoJsHandler for the cast.
        if (localIds.size() > 0) {
            startUpload(localIds, (UploadPhotoJsHandler) callback);

        } else {
            callback.sendFail(null);
        }
    }

    /**
     * Splits a raw query on the character code 38 and takes each name up to code 61 within its
     * segment. It keeps first-seen order without duplicates, so "a=1&b&a=2" yields a, b. Names are
     * not URL-decoded.
     */
    private static Set<String> getQueryParameterNames(String query) {
        if (query == null) {
            return Collections.emptySet();
        } else {
            Set<String> names = new LinkedHashSet<String>();
            int start = 0;

            do {
                int next = query.indexOf(38, start);
                int end = next == -1 ? query.length() : next;
                int separator = query.indexOf(61, start);
                // A separator beyond this segment's end belongs to a later pair, so the name runs
                // to the end of the segment.
                if (separator > end || separator == -1) {
                    separator = end;
                }

                names.add(query.substring(start, separator));
                start = end + 1;
            } while (start < query.length());

            return Collections.unmodifiableSet(names);
        }
    }

    /**
     * 返回当前分享地址
     */
    protected abstract Uri shareUri();

    /**
     * 添加上传任务
     *
     * @param localIds 本地多张照片的Id
     * @param callback 回调
     */
    protected abstract void startUpload(List<String> localIds, UploadPhotoJsHandler callback);

}
