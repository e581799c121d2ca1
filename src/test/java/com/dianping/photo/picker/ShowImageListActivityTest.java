/*
 * Checks that the page bridge calls showImages and previewImage start the image list activity, and
 * that deletes made in the list come back to the page. The open helper first resolves the page's
 * intent through the package manager, then builds the activity from a copy of that intent and
 * idles the main looper; pager and deleteButton reach into the built activity's views. The first
 * test serves two images from the media server and waits until the shown one has loaded. It then
 * deletes it and hands the list's result back to the page activity, so the page's callback for
 * that call carries the action and name. The other tests check where preview opens, that it has no
 * delete button, and that deleting every image finishes the list with every name.
 */
package com.dianping.photo.picker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.dianping.base.web.WebPage;
import com.dianping.imagemanager.DPNetworkImageView;
import com.dianping.imagemanager.utils.DataRequireState;
import com.dianping.imagemanager.utils.downloadphoto.PhotoDownloaderTest;
import com.dianping.kmmhd.base.TestKmmApplication;
import com.jla.photo.R;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import standin.media.MediaServer;

@RunWith(RobolectricTestRunner.class)
public class ShowImageListActivityTest {

    /**
     * The image list for the intent a page started it with, opened as the system opens it.
     */
    public static ShowImageListActivity open(Intent request) {
        // Resolving first proves that the manifest routes the page's intent to
        // ShowImageListActivity; if nothing resolves, screen is null and the next line throws
        // NullPointerException.
        ResolveInfo screen = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(request, 0);
        assertEquals(ShowImageListActivity.class.getName(), screen.activityInfo.name);
        // setup drives the activity through its start-up lifecycle. It gets a copy of the intent,
        // so the caller's request object stays as it was for the later receiveResult.
        ShowImageListActivity list = Robolectric.buildActivity(ShowImageListActivity.class, new Intent(request)).setup().get();
        // Runs work posted during start-up, such as filling the pager, before the caller inspects
        // the views.
        ShadowLooper.idleMainLooper();
        return list;
    }

    public static ViewPager pager(ShowImageListActivity list) {
        return (ViewPager) list.findViewById(R.id.image_list_pager);
    }

    private static Button deleteButton(ShowImageListActivity list) {
        // Assumes the title bar's view is a ViewGroup whose third child (index 2) is the delete
        // button. A different title bar layout gives a ClassCastException or the wrong view.
        return (Button) ((ViewGroup) list.getTitleBar().getView()).getChildAt(2);
    }

    // WEB-9: showImages opens the image list at the given index, the images loaded from their
    // addresses; a delete there reaches the page as {action:"del",name}
    @Test
    public void showImagesOpensTheListAndItsDeletesReachThePage() throws Exception {
        MediaServer media = TestKmmApplication.media();
        String a = media.url("/img/showimagelist/a.png");
        String b = media.url("/img/showimagelist/b.png");
        // The two images are registered before the page call, so the downloads find them; sizes
        // 40x30 and 60x40 keep the two bodies distinct.
        media.put("/img/showimagelist/a.png", "image/png", PhotoDownloaderTest.png(40, 30));
        media.put("/img/showimagelist/b.png", "image/png", PhotoDownloaderTest.png(60, 40));
        WebPage page = WebPage.openInApp("https://shop.alpha.example/photos.html");
        JSONArray images = new JSONArray().put(new JSONObject().put("url", a).put("name", "a"))
                .put(new JSONObject().put("url", b).put("name", "b"));
        // Index 1 opens on b, and editable asks for the delete button. The returned id is later
        // used to fetch this call's callback.
        String id = page.call("dpmerchant.showImages", new JSONObject().put("imageList", images).put("index", 1).put("editable", true));
        // The page starts the list for a result. The request keeps the intent that receiveResult
        // needs later to route the answer back.
        ShadowActivity.IntentForResult request = shadowOf(page.activity).getNextStartedActivityForResult();

        ShowImageListActivity list = open(request.intent);
        ViewPager pager = pager(list);
        assertEquals(1, pager.getCurrentItem());
        DPNetworkImageView shown = null;
        // The pager's children can include neighbouring pages in any order, so the image for b is
        // found by its url rather than by child index.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (b.equals(((DPNetworkImageView) pager.getChildAt(i)).getImageUrl())) {
                shown = (DPNetworkImageView) pager.getChildAt(i);
            }
        }
        // Polls for up to 20 s, idling the main looper every 10 ms so the download's completion
        // can post its state change. If b was never laid out, shown is null and this throws.
        long deadline = System.currentTimeMillis() + 20000;
        while (shown.getDataRequireState() != DataRequireState.SUCCEED && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertEquals(DataRequireState.SUCCEED, shown.getDataRequireState());

        assertEquals("删除", deleteButton(list).getText().toString());
        // Deletes the current image b, so the adapter goes from 2 items to 1.
        deleteButton(list).performClick();
        assertEquals(1, pager.getAdapter().getCount());
        list.onBackPressed();
        assertTrue(list.isFinishing());
        // The list's result code and intent are delivered to the page activity as the system would
        // deliver them on return.
        shadowOf(page.activity).receiveResult(request.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        // Lets the page process the result and answer the pending call before its callback is
        // read.
        WebPage.idle();

        JSONObject answer = page.lastCallback(id);
        assertEquals("del", answer.getString("action"));
        assertEquals("b", answer.getString("name"));
    }

    // WEB-9, WEB-13: previewImage opens the list at its current image, with no delete
    @Test
    public void previewImageOpensAtTheCurrentImageWithoutDelete() throws Exception {
        WebPage page = WebPage.openInApp("https://shop.alpha.example/photos.html");
        page.call("previewImage", new JSONObject().put("urls", new JSONArray().put("http://127.0.0.1/a.png")
                .put("http://127.0.0.1/b.png")).put("current", "http://127.0.0.1/b.png"));

        // previewImage starts the list without asking for a result; current is the second url, so
        // the pager opens at 1.
        ShowImageListActivity list = open(shadowOf(page.activity).getNextStartedActivity());
        assertEquals(1, pager(list).getCurrentItem());
        assertEquals(View.GONE, deleteButton(list).getVisibility());
    }

    @Test
    public void deletingEveryImageClosesTheListWithAllNames() throws Exception {
        WebPage page = WebPage.openInApp("https://shop.alpha.example/photos.html");
        JSONArray images = new JSONArray().put(new JSONObject().put("url", "http://127.0.0.1/a.png").put("name", "a"))
                .put(new JSONObject().put("url", "http://127.0.0.1/b.png").put("name", "b"));
        page.call("dpmerchant.showImages", new JSONObject().put("imageList", images).put("index", 0).put("editable", true));
        ShowImageListActivity list = open(shadowOf(page.activity).getNextStartedActivityForResult().intent);

        // The first click deletes a at index 0 and the pager moves to b; the second click deletes
        // b. With nothing left, the list finishes on its own without a back press.
        deleteButton(list).performClick();
        deleteButton(list).performClick();

        assertTrue(list.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        // The names come back as an ArrayList extra "name", in deletion order.
        assertEquals(new ArrayList<String>(Arrays.asList("a", "b")), shadowOf(list).getResultIntent().getStringArrayListExtra("name"));
    }
}
