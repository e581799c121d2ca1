package com.meituan.android.mtnb;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.dianping.base.web.WebPage;
import com.dianping.photo.picker.PhotoPickerTest;
import com.dianping.photo.picker.SelectPhotoActivity;
import com.dianping.photo.picker.ShowImageListActivity;
import com.dianping.photo.picker.ShowImageListActivityTest;
import com.google.gson.JsonObject;
import com.meituan.android.mtnb.media.DownloadImageHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MediaModuleTest {

    private BridgePage openPage(WebViewBridge.Builder builder) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BridgePage page = new BridgePage(activity, builder, "https://alpha.example/");
        page.call("core", "init", "{}");
        return page;
    }

    // MTNB-5: chooseImage opens the app's photo picker and the page gets the picked photo; previewImage
    // opens the image list at the current image
    @Test
    public void pickedPhotosReachThePageAndPreviewOpens() throws Exception {
        PhotoPickerTest.photos(2);
        WebPage page = WebPage.openInApp("https://shop.alpha.example/");

        String id = page.send("media", "chooseImage", "{\"count\":1}");
        Intent request = shadowOf(page.activity).getNextStartedActivityForResult().intent;
        SelectPhotoActivity picker = PhotoPickerTest.openPicker(request);
        PhotoPickerTest.grid(picker).getChildAt(2).performClick();
        shadowOf(page.activity).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        JsonObject image = page.reply(id).getAsJsonObject("images").getAsJsonArray("items").get(0).getAsJsonObject();
        assertEquals("knbmedia://" + PhotoPickerTest.Gallery.photos.get(1), image.get("path").getAsString());
        assertEquals(80, image.get("width").getAsInt());
        assertEquals(60, image.get("height").getAsInt());

        assertEquals("OK", page.mtnb("media", "previewImage", "{\"current\":\"b\",\"urls\":[\"a\",\"b\"]}").get("c").getAsString());
        ShowImageListActivity preview = ShowImageListActivityTest.open(shadowOf(page.activity).getNextStartedActivity());
        assertEquals(1, ShowImageListActivityTest.pager(preview).getCurrentItem());
    }

    @Test
    public void aDownloadWithoutAnImageIsRefused() {
        DownloadImageHandler.DownloadImageProvider downloader = (params, callback) -> callback.onResult(null);
        BridgePage page = openPage(new WebViewBridge.Builder().withNotificationHandler(downloader));

        assertEquals("Invalid operation.", page.call("media", "downloadImage", "{\"filePath\":\"x\"}").get("b").getAsString());
    }

    @Test
    public void withoutProviderTheCallFails() {
        BridgePage page = openPage(new WebViewBridge.Builder());
        JsonObject failed = page.call("media", "chooseImage", "{\"count\":1}");
        assertEquals(1, failed.get("a").getAsInt());
        assertEquals("Image method not implemented.", failed.get("b").getAsString());
    }
}
