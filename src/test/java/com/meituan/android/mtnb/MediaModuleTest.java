package com.meituan.android.mtnb;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.google.gson.JsonObject;
import com.meituan.android.mtnb.media.ChooseImageHandler;
import com.meituan.android.mtnb.media.DownloadImageHandler;
import com.meituan.android.mtnb.media.PreviewImageHandler;
import com.meituan.android.mtnb.media.UploadImageHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MediaModuleTest {
    private final List<String> previewed = new ArrayList<>();

    private BridgePage openPage(WebViewBridge.Builder builder) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BridgePage page = new BridgePage(activity, builder, "https://alpha.example/");
        page.call("core", "init", "{}");
        return page;
    }

    // MTNB-5
    @Test
    public void mediaCallsReachTheHostProviders() {
        ChooseImageHandler.ChooseImageProvider chooser = (params, callback) -> {
            ChooseImageHandler.ImageItem item = new ChooseImageHandler.ImageItem();
            item.setPath("local://" + params.getCount());
            ChooseImageHandler.ImageList list = new ChooseImageHandler.ImageList();
            list.setItems(Collections.singletonList(item));
            ChooseImageHandler.ChooseImageResult result = new ChooseImageHandler.ChooseImageResult();
            result.setImages(list);
            callback.onResult(result);
        };
        UploadImageHandler.UploadImageProvider uploader = (params, callback) -> {
            UploadImageHandler.UploadImageResult result = new UploadImageHandler.UploadImageResult();
            result.setMessage("uploaded " + params.getPaths().size());
            callback.onResult(result);
        };
        DownloadImageHandler.DownloadImageProvider downloader = (params, callback) -> callback.onResult(null);
        PreviewImageHandler.PreviewImageCallback preview = params -> previewed.add(params.getCurrent());
        BridgePage page = openPage(new WebViewBridge.Builder().withPaymentHandler(chooser).withShareHandler(uploader)
                .withNotificationHandler(downloader).withVideoHandler(preview));

        JsonObject chosen = page.call("media", "chooseImage", "{\"count\":3}");
        assertEquals("local://3", chosen.getAsJsonObject("images").getAsJsonArray("items").get(0)
                .getAsJsonObject().get("path").getAsString());
        assertEquals("uploaded 2", page.call("media", "uploadImage", "{\"paths\":[\"a\",\"b\"]}").get("message").getAsString());
        assertEquals("OK", page.call("media", "previewImage", "{\"current\":\"b\",\"urls\":[\"a\",\"b\"]}").get("c").getAsString());
        assertEquals(Collections.singletonList("b"), previewed);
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
