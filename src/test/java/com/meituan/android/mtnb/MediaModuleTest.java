/*
 * Robolectric tests of the media module. Three tests drive the app's full WebPage. There,
 * chooseImage starts the photo picker for a result that the test feeds back, previewImage opens
 * the image list, and downloadImage fetches from a local media server and is polled by awaitReply.
 * The other two tests use a BridgePage built with a bare WebViewBridge.Builder to check the
 * failure answers.
 */
package com.meituan.android.mtnb;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.dianping.base.web.WebPage;
import com.dianping.kmmhd.base.TestKmmApplication;
import com.dianping.photo.picker.PhotoPickerTest;
import com.dianping.photo.picker.SelectPhotoActivity;
import com.dianping.photo.picker.ShowImageListActivity;
import com.dianping.photo.picker.ShowImageListActivityTest;
import com.dianping.titans.util.LocalIdUtils;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class MediaModuleTest {

    /**
     * Opens a fresh activity and BridgePage with the given builder and runs core.init, so media
     * calls are routed.
     */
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
        // Seeds the picker's gallery with two photos before the page asks for one.
        PhotoPickerTest.photos(2);
        WebPage page = WebPage.openInApp("https://shop.alpha.example/");

        String id = page.send("media", "chooseImage", "{\"count\":1}");
        Intent request = shadowOf(page.activity).getNextStartedActivityForResult().intent;
        SelectPhotoActivity picker = PhotoPickerTest.openPicker(request);
        // Clicks grid child 2, which the assertions below match to Gallery.photos entry 1, sized
        // 80 by 60.
        PhotoPickerTest.grid(picker).getChildAt(2).performClick();
        // Hands the picker's result code and intent back to the page's activity, which is what
        // lets the chooseImage reply arrive.
        shadowOf(page.activity).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        JsonObject image = page.reply(id).getAsJsonObject("images").getAsJsonArray("items").get(0).getAsJsonObject();
        assertEquals("knbmedia://" + PhotoPickerTest.Gallery.photos.get(1), image.get("path").getAsString());
        assertEquals(80, image.get("width").getAsInt());
        assertEquals(60, image.get("height").getAsInt());

        // The mtnb answer carries its status in field c; current b is index 1 of urls, so the
        // pager opens on item 1.
        assertEquals("OK", page.mtnb("media", "previewImage", "{\"current\":\"b\",\"urls\":[\"a\",\"b\"]}").get("c").getAsString());
        ShowImageListActivity preview = ShowImageListActivityTest.open(shadowOf(page.activity).getNextStartedActivity());
        assertEquals(1, ShowImageListActivityTest.pager(preview).getCurrentItem());
    }

    // MTNB-5: downloadImage saves the image at the address on the device and answers its local file
    @Test
    public void downloadedImageIsSavedOnTheDevice() throws Exception {
        byte[] bytes = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        // Serves the bytes at /mtnb/download.png as image/png and takes the address the page will
        // download from.
        String url = TestKmmApplication.media().put("/mtnb/download.png", "image/png", bytes).url("/mtnb/download.png");
        WebPage page = WebPage.openInApp("https://shop.alpha.example/");

        JsonObject image = awaitReply(page, page.send("media", "downloadImage", "{\"filePath\":\"" + url + "\"}"));
        assertEquals(0, image.get("code").getAsInt());
        String localId = image.getAsJsonObject("image").get("url").getAsString();
        assertTrue(localId, LocalIdUtils.isLocalId(localId));
        // The answer's url is a local id, and the file it points to must hold the served bytes
        // unchanged.
        assertArrayEquals(bytes, Files.readAllBytes(LocalIdUtils.getLocalFile(localId).toPath()));
    }

    @Test
    public void aMissingImageAnswersAFailure() throws Exception {
        WebPage page = WebPage.openInApp("https://shop.alpha.example/");
        // Nothing was put at this path, so the download answers code 1 with no image field.
        String url = TestKmmApplication.media().url("/mtnb/missing.png");

        JsonObject failed = awaitReply(page, page.send("media", "downloadImage", "{\"filePath\":\"" + url + "\"}"));
        assertEquals(1, failed.get("code").getAsInt());
        assertFalse(failed.has("image"));
    }

    /**
     * Polls the page every 20 ms until a reply for id arrives or 20 seconds pass; on timeout it
     * returns null, and the caller's next get then throws.
     */
    private static JsonObject awaitReply(WebPage page, String id) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        JsonObject reply;
        while ((reply = page.reply(id)) == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        return reply;
    }

    /**
     * A builder with no image provider added makes chooseImage answer a=1 with the not-implemented
     * text in b.
     */
    @Test
    public void withoutProviderTheCallFails() {
        BridgePage page = openPage(new WebViewBridge.Builder());
        JsonObject failed = page.call("media", "chooseImage", "{\"count\":1}");
        assertEquals(1, failed.get("a").getAsInt());
        assertEquals("Image method not implemented.", failed.get("b").getAsString());
    }

    @Test
    public void unreadableArgumentsAnswerAFailure() {
        BridgePage page = openPage(new WebViewBridge.Builder());
        // Arguments given as a JSON string rather than an object answer a=1 for both downloadImage
        // and uploadImage.
        assertEquals(1, page.call("media", "downloadImage", "\"https://alpha.example/a.png\"").get("a").getAsInt());
        assertEquals(1, page.call("media", "uploadImage", "\"a.png\"").get("a").getAsInt());
    }
}
