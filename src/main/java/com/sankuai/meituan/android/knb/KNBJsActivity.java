/*
 * Connects a web page to the app. The page's "business.module.method" calls arrive through a
 * WebViewBridge built in onViewCreated, with this page registered for every handler role, and the
 * answers go back through the bridge's sendMessage. The page's requests for titles, buttons,
 * styles, dialogs, image picking, preview, upload and download are carried out on the title bar,
 * the web view, the activity or the image libraries. Results that come back through
 * onActivityResult are sent to whichever stored callback is waiting, and that callback is then
 * cleared so one result answers only once. Each new page starts with the bridge's router turned
 * off.
 */
package com.sankuai.meituan.android.knb;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.EditText;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.dianping.photo.ShopImageData;
import com.dianping.photo.picker.PhotoPicker;
import com.dianping.titans.util.file.LocalFileId;
import com.meituan.android.jsbridge.IconItem;
import com.meituan.android.jsbridge.JsBridge;
import com.meituan.android.jsbridge.JsHost;
import com.meituan.android.mtnb.AbstractMessageRouter;
import com.meituan.android.mtnb.BridgeConstants;
import com.meituan.android.mtnb.BridgeManager;
import com.meituan.android.mtnb.WebViewBridge;
import com.meituan.android.mtnb.auth.UserIdentity;
import com.meituan.android.mtnb.basicBusiness.bridge.IconCallback;
import com.meituan.android.mtnb.basicBusiness.bridge.SetButtonHandler;
import com.meituan.android.mtnb.basicBusiness.bridge.ViewStyleListener;
import com.meituan.android.mtnb.media.ChooseImageHandler;
import com.meituan.android.mtnb.media.DownloadImageHandler;
import com.meituan.android.mtnb.media.PreviewImageHandler;
import com.meituan.android.mtnb.media.UploadImageHandler;
import com.meituan.android.mtnb.system.AlertData;
import com.meituan.android.mtnb.system.AlertListener;
import com.meituan.android.mtnb.system.ConfirmData;
import com.meituan.android.mtnb.system.ConfirmListener;
import com.meituan.android.mtnb.system.PromptData;
import com.meituan.android.mtnb.system.PromptListener;
import com.sankuai.meituan.android.knb.image.BridgeImageRetrofitService;
import com.sankuai.meituan.android.knb.image.LocalImageUploadTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The web page controller with the page's file chooser and the message bridge of
 * "business.module.method" calls. The bridge gets its pieces from this page: the host's user,
 * the title bar and its left button, the page's view, its dialogs, the photo picker and the image
 * preview; it uploads the page's local images and downloads images for the bridge.
 */
class KNBJsActivity extends KNBRefreshableActivity implements UploadImageHandler.UploadImageProvider, UserIdentity,
        JsHost, ViewStyleListener, AlertListener, ConfirmListener, PromptListener,
        ChooseImageHandler.ChooseImageProvider, PreviewImageHandler.PreviewImageCallback, IconCallback,
        DownloadImageHandler.DownloadImageProvider {

    /**
     * This request code marks the result of the web view's file chooser in onActivityResult.
     */
    static final int REQUEST_CHOOSE_FILE = 3;

    /**
     * Both chooser callbacks are answered by the same result and then cleared: the single-file
     * callback gets a Uri, and the multi-file callback gets a one-element array.
     */
    private ValueCallback<Uri> fileCallback;
    private ValueCallback<Uri[]> filesCallback;
    /**
     * Stored by chooseImages and used once when the photo picker's result arrives.
     */
    private ChooseImageHandler.ChooseImageCallback chooseCallback;
    /**
     * The input of the most recent prompt. Each new prompt replaces it, so onGetPromptMessage
     * reads the last one shown.
     */
    private EditText promptInput;

    KNBJsActivity(Context context, KNBHost host) {
        super(context, host);
    }

    void setFileCallback(ValueCallback<Uri> callback) {
        fileCallback = callback;
    }

    void setFilesCallback(ValueCallback<Uri[]> callback) {
        filesCallback = callback;
    }

    private JsBridge bridgeManager;

    /**
     * The message bridge of the page's "business.module.method" calls; without one they are not
     * taken.
     */
    JsBridge getBridgeManager() {
        return bridgeManager;
    }

    void setBridgeManager(JsBridge bridgeManager) {
        this.bridgeManager = bridgeManager;
    }

    /**
     * The bridge is given this page as every handler, as host, activity and web view, and is then
     * kept as the bridge manager that onSetTitle, icon taps and other answers use.
     */
    @Override
    protected void onViewCreated(View view) {
        super.onViewCreated(view);
        WebViewBridge bridge = new WebViewBridge.Builder().withShareHandler(this).withAccountHandler(this)
                .withBusinessModule(this).withDeviceInfo(this).withNetworkInfo(this).withSystemInfo(this)
                .withPaymentHandler(this).withVideoHandler(this).withSettingsHandler(this)
                .withNotificationHandler(this).build();
        bridge.setHost(this);
        bridge.setActivity(getActivity());
        bridge.setWebView(webView);
        setBridgeManager(bridge);
    }

    /**
     * A new page gets no bridge rights of the page before it: the router is enabled again by a
     * trusted host or by core/init's check.
     */
    @Override
    protected void onPageStarted(String curPage) {
        super.onPageStarted(curPage);
        // The router is switched off only when it is an AbstractMessageRouter; other routers and a
        // missing bridge are left alone.
        if (bridgeManager != null && bridgeManager.getRouter() instanceof AbstractMessageRouter) {
            ((AbstractMessageRouter) bridgeManager.getRouter()).setEnabled(false);
        }
    }

    /**
     * The host's signed-in user as its config gives it; a user id of -1 is nobody signed in.
     */
    @Override
    public String getMUserId() {
        String userId = Knb.getHostConfig() != null ? Knb.getHostConfig().getUserId() : null;
        return "-1".equals(userId) ? null : userId;
    }

    @Override
    public String getUuid() {
        return Knb.getHostConfig() != null ? Knb.getHostConfig().getUuid() : null;
    }

    /**
     * The title is shown first, and then the message is sent back to the page through the bridge.
     */
    @Override
    public void onSetTitle(String title, String message) {
        setTitle(title);
        getBridgeManager().sendMessage(message);
    }

    @Override
    public void onSetHtmlTitle(String title, String message) {
        // HTML markup in the title is turned into plain text, and a null title stays null.
        onSetTitle(title == null ? null : Html.fromHtml(title).toString(), message);
    }

    @Override
    public void onClose(String animation) {
        // The animation name is not used; the page simply finishes.
        finishPage();
    }

    @Override
    public void onOpen(String url, String animation) {
        startIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * The first icon goes on the title bar's right button; a tap sends its action to the page.
     */
    @Override
    public void onSetIcon(List<IconItem> icons) {
        // Only the first icon is used; an empty list hides the right button and leaves it
        // unchanged otherwise.
        final View button = titleBar.mButtonRR;
        button.setVisibility(icons.isEmpty() ? View.GONE : View.VISIBLE);
        if (icons.isEmpty()) {
            return;
        }
        final IconItem icon = icons.get(0);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getBridgeManager().sendMessage(icon.getAction());
            }
        });
        // The image loads asynchronously through the application context. Until it arrives, the
        // button has its click action but shows no new image.
        Glide.with(context.getApplicationContext()).load(icon.getUrl()).into(new SimpleTarget<GlideDrawable>() {
            @Override
            public void onResourceReady(GlideDrawable drawable, GlideAnimation<? super GlideDrawable> animation) {
                titleBar.mButtonRR.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            }
        });
    }

    /**
     * The page's back arrow on the title bar's left button.
     */
    @Override
    public void applyIcon(SetButtonHandler.ButtonBuilder iconData) {
        // Shows "<" as the label, with no image and no link.
        setLeftButton("<", null, null, iconData);
    }

    /**
     * The title on the left button; a tap opens the link.
     */
    @Override
    public void applyIconUrl(String imageUrl, String url, int action, SetButtonHandler.ButtonBuilder iconBuilder) {
        setLeftButton(imageUrl, null, url, iconBuilder);
    }

    @Override
    public void applyBitmap(Bitmap bitmap, SetButtonHandler.ButtonBuilder iconBuilder) {
        // The bitmap is wrapped with the app's resources so that it is drawn at the screen's
        // density. A null bitmap clears the button's image.
        setLeftButton(null, bitmap == null ? null : new BitmapDrawable(context.getResources(), bitmap), null,
                iconBuilder);
    }

    /**
     * A tap on the left button sends its label to the page and opens the link, if any.
     */
    private void setLeftButton(String text, Drawable image, final String link,
                               final SetButtonHandler.ButtonBuilder button) {
        titleBar.mButtonLL.setText(text);
        titleBar.mButtonLL.setCompoundDrawablesWithIntrinsicBounds(image, null, null, null);
        titleBar.mButtonLL.setVisibility(View.VISIBLE);
        titleBar.mButtonLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label is sent to the page before the link opens, so the page receives the
                // tap even when a link is opened.
                button.send();
                if (!TextUtils.isEmpty(link)) {
                    startIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
                }
            }
        });
    }

    @Override
    public void onNavigationBarHidden(int hidden) {
        // 1 hides the title bar, and any other value shows it.
        titleBarHidden = hidden == 1;
        refreshUi();
    }

    @Override
    public void onBackgroundColorChange(int color) {
        webView.setBackgroundColor(color);
    }

    /**
     * While scrolling is off the page's drags are taken before the web view sees them.
     */
    @Override
    public void onScrollEnableChanged(int enabled) {
        // Returning true only for ACTION_MOVE consumes drags, while presses, releases and taps
        // still reach the web view. Passing 1 removes the listener.
        webView.setOnTouchListener(enabled == 1 ? null : new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return event.getAction() == MotionEvent.ACTION_MOVE;
            }
        });
    }

    /**
     * The page's bounce is the container's pull at its top.
     */
    @Override
    public void onBouncesEnableChanged(int enabled) {
        // 1 turns pull-to-refresh on, and any other value turns it off. refreshState applies the
        // change.
        pullToRefresh = enabled == 1;
        refreshState();
    }

    /**
     * The default style has dark status bar icons, the other (light content) has light ones.
     */
    @Override
    public void onStatusBarStyleChanged(int statusBarStyle) {
        Activity activity = getActivity();
        if (activity != null) {
            View decor = activity.getWindow().getDecorView();
            // The light-status-bar flag is cleared first and set again only for STYLE_DEFAULT, so
            // switching styles never leaves a stale flag. Without an activity nothing changes.
            int flags = decor.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            decor.setSystemUiVisibility(statusBarStyle == STYLE_DEFAULT
                    ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags);
        }
    }

    @Override
    public void onAlert(AlertData alertData) {
        onAlert(alertData, null);
    }

    @Override
    public void onAlert(AlertData alertData, DialogInterface.OnClickListener clickListener) {
        // A missing AlertData is replaced by an empty one, so the dialog opens with empty fields
        // and the default button label.
        AlertData data = alertData != null ? alertData : new AlertData();
        dialog(data.title, data.message).setPositiveButton(label(data.buttonText, android.R.string.ok), clickListener)
                .show();
    }

    @Override
    public void onConfirm(ConfirmData confirmData, DialogInterface.OnClickListener okClicker,
                          DialogInterface.OnClickListener cancelClicker) {
        ConfirmData data = confirmData != null ? confirmData : new ConfirmData();
        dialog(data.title, data.message).setPositiveButton(label(data.okText, android.R.string.ok), okClicker)
                .setNegativeButton(label(data.cancelText, android.R.string.cancel), cancelClicker).show();
    }

    @Override
    public void onPrompt(PromptData promptData, DialogInterface.OnClickListener okClickerListener,
                         DialogInterface.OnClickListener cancelClickerListener) {
        PromptData data = promptData != null ? promptData : new PromptData();
        promptInput = new EditText(context);
        promptInput.setText(data.defaultText);
        dialog(data.title, data.message).setView(promptInput)
                .setPositiveButton(label(data.okText, android.R.string.ok), okClickerListener)
                .setNegativeButton(label(data.cancelText, android.R.string.cancel), cancelClickerListener).show();
    }

    /**
     * The text typed into the prompt shown last.
     */
    @Override
    public String onGetPromptMessage() {
        return promptInput != null ? promptInput.getText().toString() : null;
    }

    private AlertDialog.Builder dialog(String title, String message) {
        // The dialog is not cancelable, so it closes only through its buttons.
        return new AlertDialog.Builder(context).setTitle(title).setMessage(message).setCancelable(false);
    }

    private String label(String text, int defaultText) {
        // A null or empty label falls back to the given platform string, for example
        // android.R.string.ok.
        return TextUtils.isEmpty(text) ? context.getString(defaultText) : text;
    }

    /**
     * Opens the photo picker; the chosen photos come back as local ids (knbmedia://PATH) with
     * their size and type.
     */
    @Override
    public void chooseImages(ChooseImageHandler.ChooseImageParams params, ChooseImageHandler.ChooseImageCallback callback) {
        Activity activity = getActivity();
        if (activity != null) {
            // The callback is stored only when there is an activity to start the picker. Without
            // one, nothing opens and the callback is never answered.
            chooseCallback = callback;
            // A requested count of 0 or less still lets the user pick one photo.
            PhotoPicker.pickPhotos(activity, Math.max(params.getCount(), 1), null);
        }
    }

    private void onImagesChosen(int resultCode, Intent intent) {
        ChooseImageHandler.ChooseImageResult result = new ChooseImageHandler.ChooseImageResult();
        // A cancelled result or an empty intent leaves photos null, which is reported as cancel
        // below.
        ArrayList<ShopImageData> photos = resultCode == Activity.RESULT_OK && intent != null
                ? intent.<ShopImageData>getParcelableArrayListExtra("arrayPhotos") : null;
        List<ChooseImageHandler.ImageItem> items = new ArrayList<>();
        if (photos != null) {
            for (ShopImageData photo : photos) {
                BitmapFactory.Options bounds = new BitmapFactory.Options();
                // Only the bounds are decoded, which gives the width, height and MIME type without
                // loading the pixels.
                bounds.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(photo.photoPath, bounds);
                ChooseImageHandler.ImageItem item = new ChooseImageHandler.ImageItem();
                // The page receives a local id for the file instead of its raw path.
                item.setPath(new LocalFileId(new File(photo.photoPath)).getLocalId());
                item.setWidth(bounds.outWidth);
                item.setHeight(bounds.outHeight);
                item.setMimeType(bounds.outMimeType);
                items.add(item);
            }
        }
        ChooseImageHandler.ImageList list = new ChooseImageHandler.ImageList();
        list.setItems(items);
        result.setImages(list);
        // A chosen list gives code 0 and "ok". A cancel gives code 1 and "cancel" with an empty
        // image list.
        result.setCode(photos != null ? 0 : 1);
        result.setMessage(photos != null ? "ok" : "cancel");
        chooseCallback.onResult(result);
        // Cleared after one answer, so a later picker result that arrives without a new request is
        // passed to super instead.
        chooseCallback = null;
    }

    /**
     * The image preview screen, opened at the current image.
     */
    @Override
    public void preview(PreviewImageHandler.PreviewImageParams params) {
        List<String> urls = params.getUrls() != null ? params.getUrls() : new ArrayList<String>();
        // Each image's name is its index as text, for example "0", "1" and "2" for three urls.
        String[] names = new String[urls.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = String.valueOf(i);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("jla://showimagelist"));
        intent.putExtra("url", urls.toArray(new String[0]));
        intent.putExtra("name", names);
        // indexOf gives -1 when the current url is not in the list, and Math.max turns that into
        // 0; with urls a, b, c and current b, the index is 1.
        intent.putExtra("index", Math.max(urls.indexOf(params.getCurrent()), 0));
        intent.putExtra("editable", false);
        startIntent(intent);
    }

    /**
     * Uploads with the host's user token to the bridge's image service.
     */
    @Override
    public void upload(UploadImageHandler.UploadImageParams params, UploadImageHandler.UploadImageCallback callback) {
        // Without a host config the upload runs with a null token.
        String token = Knb.getHostConfig() != null ? Knb.getHostConfig().getUserToken() : null;
        BridgeImageRetrofitService service = BridgeManager.createRetrofit(BridgeConstants.BASE_URL)
                .create(BridgeImageRetrofitService.class);
        new LocalImageUploadTask(token, service, callback).execute(params);
    }

    /**
     * Downloads the image with the image loader into the app's cache; the page gets the file as a
     * local id (knbmedia://PATH), or code 1 when the download fails.
     */
    @Override
    public void download(DownloadImageHandler.DownloadImageParams params,
                         final DownloadImageHandler.DownloadImageCallback callback) {
        Glide.with(context.getApplicationContext()).load(params.getFilePath()).downloadOnly(new SimpleTarget<File>() {
            @Override
            public void onResourceReady(File file, GlideAnimation<? super File> animation) {
                DownloadImageHandler.DownloadImageResult result = new DownloadImageHandler.DownloadImageResult();
                result.setImage(new DownloadImageHandler.ImageUrl());
                // The file Glide cached is given to the page as a local id.
                result.getImage().url = new LocalFileId(file).getLocalId();
                result.setMessage("ok");
                callback.onResult(result);
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                DownloadImageHandler.DownloadImageResult result = new DownloadImageHandler.DownloadImageResult();
                // A failed download answers with code 1 and the exception's message, or with
                // "download failed" when there is no exception.
                result.setCode(1);
                result.setMessage(e != null ? e.getMessage() : "download failed");
                callback.onResult(result);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // A file chooser result is fully handled here and never reaches super. A cancel or an
        // empty intent sends null to both callbacks.
        if (requestCode == REQUEST_CHOOSE_FILE) {
            Uri uri = resultCode == Activity.RESULT_OK && intent != null ? intent.getData() : null;
            if (fileCallback != null) {
                fileCallback.onReceiveValue(uri);
                fileCallback = null;
            }
            if (filesCallback != null) {
                // The multi-file callback receives null instead of an empty array when nothing was
                // chosen.
                filesCallback.onReceiveValue(uri == null ? null : new Uri[]{uri});
                filesCallback = null;
            }
            return;
        }
        // A photo picker result is handled here only while a choose request is waiting; otherwise
        // it goes to super like any other request.
        if (requestCode == PhotoPicker.REQUEST_PICK_PHOTOS && chooseCallback != null) {
            onImagesChosen(resultCode, intent);
            return;
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }
}
