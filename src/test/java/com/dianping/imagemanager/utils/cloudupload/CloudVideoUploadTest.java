package com.dianping.imagemanager.utils.cloudupload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.dianping.imagemanager.env.UploadConfig;
import com.dianping.imagemanager.utils.upload.PhotoUploadTest;
import com.dianping.imagemanager.utils.upload.ProxiedMapiService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import standin.merchant.MerchantServer;

@RunWith(RobolectricTestRunner.class)
public class CloudVideoUploadTest {

    /**
     * Writes a zero-filled file of the given size into the app's cache directory, replacing any
     * earlier file of that name; only its size is chosen, its content is all zero bytes.
     */
    private static File file(String name, int size) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[size]);
        out.close();
        return file;
    }

    // MEDIA-13: a video and its cover are signed through the mapi and uploaded; the caller gets the file id and URLs
    @Test
    public void videoIsUploadedWithItsCover() throws Exception {
        MerchantServer server = new MerchantServer().start();
        Application app = RuntimeEnvironment.getApplication();
        UploadConfig.getInstance().init(app);
        UploadConfig.getInstance().setMapiService(new ProxiedMapiService(app, URI.create(server.baseUrl()).getPort()));
        final File video = file("clip.mp4", 4096);
        final File cover = file("cover.jpg", 512);
        final List<String> events = new ArrayList<String>();
        final UploadCallback callback = new UploadCallback() {
            @Override
            public void onSuccess(String fileId, String coverUrl, String videoUrl) {
                events.add("success " + videoUrl);
            }

            @Override
            public void onFailure(int errCode, String errMsg) {
                events.add("failure " + errCode);
            }

            @Override
            public void onProgress(long totalSize, long sentSize) {
            }
        };
        UploadResult result = PhotoUploadTest.offMain(new Callable<UploadResult>() {
            @Override
            public UploadResult call() {
                return CloudVideoUploader.uploadVideo(RuntimeEnvironment.getApplication(), cover.getPath(), video.getPath(), callback);
            }
        });
        server.stop();
        assertTrue(result.hasFileId());
        assertEquals("vod://" + result.fileId + ".mp4", result.playUrl);
        assertEquals("vod://" + result.fileId + ".jpg", result.coverUrl);
        assertEquals("[success " + result.playUrl + "]", events.toString());
    }
}
