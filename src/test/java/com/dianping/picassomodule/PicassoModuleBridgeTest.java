/*
 * Checks the native modules a script calls through ModuleTestPage.call: painting, scroll events,
 * requests, white board, cache, dialogs, popup, navigation, phone, login, main board, statistics,
 * image pre-download and share. openPage gives each test a new recorder and page. callback turns
 * the recorded script callback for an id into a compact "status|data" string for the assertions.
 * Tests that need a backend start a local server and stop it in finally, so it is stopped even
 * when an assertion fails.
 */
package com.dianping.picassomodule;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;

import com.dianping.app.CoreTestApplication;
import com.dianping.imagemanager.utils.ImageManagerInitHelper;
import com.dianping.imagemanager.utils.downloadphoto.PhotoDownloaderTest;
import com.dianping.jscore.Value;
import com.dianping.mainboard.MainBoard;
import com.dianping.picassocontroller.ScriptRecorder;
import com.google.gson.JsonPrimitive;
import com.meituan.android.common.statistics.Statistics;
import com.meituan.android.common.statistics.flush.StatisticsFlusher;
import com.meituan.android.common.statistics.Interface.StatisticsEnvironment;

import org.json.JSONObject;

import java.lang.reflect.Proxy;
import java.util.concurrent.TimeUnit;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import standin.media.MediaServer;
import standin.merchant.MerchantServer;
import standin.picasso.PicassoJsServerBase;
import standin.statistics.StatisticsServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = CoreTestApplication.class)
public class PicassoModuleBridgeTest extends PicassoJsServerBase {
    private ScriptRecorder js;
    private ModuleTestPage page;

    @Before
    public void openPage() throws Exception {
        // A new recorder and page for each test keep one test's calls and state out of the next
        // test.
        js = new ScriptRecorder();
        page = new ModuleTestPage(server);
    }

    /**
     * The callback the script gets for callbackId: "status|data".
     */
    private String callback(String callbackId) throws Exception {
        // Takes the next recorded call that starts with callback, this host and the callback id.
        String call = js.next("callback|" + page.host + "|" + callbackId + "|");
        // The limit of 5 keeps any "|" inside the data in the last part; the parts are kind, host,
        // id, status JSON and data.
        String[] parts = call.split("\\|", 5);
        // An empty status part is read as {}, which gives an empty status; for example, status
        // {"status":"success"} with data {} becomes "success|{}".
        return new JSONObject(parts[3].isEmpty() ? "{}" : parts[3]).optString("status") + "|" + parts[4];
    }

    // PIC-14
    @Test
    public void scrollToRowBringsTheRowToTheTop() throws Exception {
        RecyclerView list = page.paintRows(60);
        // Asks the module to scroll to section 0 row 30 and answer on callback id "scroll".
        page.call("moduleEvents", "scrollToRow", "{\"section\":0,\"row\":30}", "scroll");
        assertEquals("success|{}", callback("scroll"));
        // Laying out after the scroll applies the pending position, so row 30 becomes the first
        // visible row.
        list.layout(0, 0, 1080, 1920);
        assertEquals(30, ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition());
    }

    // PIC-15
    @Test
    public void paintingShowsTheCellsAndRepaintingKeepsThem() throws Exception {
        assertEquals(3, page.paintRows(3).getAdapter().getItemCount());
        // Repainting with 5 rows replaces the 3 rows, so the count is 5 and not 8.
        assertEquals(5, page.paintRows(5).getAdapter().getItemCount());
    }

    // PIC-16
    @Test
    public void mapiRequestAnswersWithTheBackendsData() throws Exception {
        // The route writes the shopId param straight into the JSON text, so the string "7" comes
        // back as the number 7.
        MerchantServer merchant = new MerchantServer().route("picasso/shop.bin",
                call -> new JsonPrimitive("{\"shopId\":" + call.param("shopId") + "}")).start();
        try {
            // The request URL carries a mapi/ prefix that the registered route path does not have.
            page.call("moduleMapi", "mapiRequest", "{\"url\":\"" + merchant.baseUrl() + "mapi/picasso/shop.bin\",\"param\":{\"shopId\":\"7\"}}", "mapi");
            assertEquals("success|{\"shopId\":7}", callback("mapi"));
        } finally {
            merchant.stop();
        }
    }

    // PIC-17
    @Test
    public void whiteBoardSetGetAndMessagesReachTheScript() throws Exception {
        // Stores shopName as a String on the fragment's white board.
        page.call("moduleWhiteBoard", "set", "{\"key\":\"shopName\",\"value\":\"demo\",\"type\":\"String\"}", "set");
        assertEquals("demo", page.fragment.getWhiteBoard().getString("shopName"));
        page.call("moduleWhiteBoard", "get", "{\"requiredKeys\":[\"shopName\"]}", "get");
        // get answers with the values of the required keys.
        assertTrue(callback("get").contains("\"shopName\":\"demo\""));

        // registMessage returns a handle whose string contains the key, '#' and a number.
        Value handle = page.call("moduleWhiteBoard", "registMessage", "{\"key\":\"cart_changed\"}", "message");
        page.fragment.getWhiteBoard().sendMessage("cart_changed", new JSONObject("{\"count\":3}"));
        // A white board message reaches the script as an action callback with the payload under
        // param.
        assertEquals("action|{\"param\":{\"count\":3}}", callback("message"));

        java.util.regex.Matcher id = java.util.regex.Pattern.compile("cart_changed#\\d+").matcher(handle.string());
        assertTrue(id.find());
        // After unregistering with that id, the message sent below must produce no callback.
        page.call("moduleWhiteBoard", "unRegistMessage", "{\"handleId\":\"" + id.group() + "\"}", "unregist");
        page.fragment.getWhiteBoard().sendMessage("cart_changed", null);
        // Idling lets any late callback arrive before all recorded calls are scanned.
        ModuleTestPage.idle();
        for (String call : js.calls) {
            assertTrue(!call.contains("|message|"));
        }
    }

    @Test
    public void aMillisecondTimeSetOnTheWhiteBoardIsKept() throws Exception {
        // 1700000000000 is larger than the int maximum 2147483647, so it must stay a long through
        // both set and get.
        page.call("moduleWhiteBoard", "set", "{\"key\":\"updatedAt\",\"value\":1700000000000}", "set");
        assertEquals(1700000000000L, page.fragment.getWhiteBoard().getLong("updatedAt"));
        page.call("moduleWhiteBoard", "get", "{\"requiredKeys\":[\"updatedAt\"]}", "get");
        assertTrue(callback("get").contains("\"updatedAt\":1700000000000"));
    }

    // PIC-18
    @Test
    public void cacheKeepsValuesUntilRemoved() throws Exception {
        page.call("moduleCache", "set", "{\"key\":\"k\",\"value\":{\"v\":1}}", "set");
        page.call("moduleCache", "get", "{\"key\":\"k\"}", "get");
        assertEquals("success|{\"v\":1}", callback("get"));
        page.call("moduleCache", "remove", "{\"key\":\"k\"}", "remove");
        // After remove, get with the new id get2 must produce no callback, so no recorded call may
        // contain |get2|.
        page.call("moduleCache", "get", "{\"key\":\"k\"}", "get2");
        for (String call : js.calls) {
            assertTrue(!call.contains("|get2|"));
        }
    }

    // PIC-19
    @Test
    public void actionSheetAnswersTheChosenItemAndPopupOpensTheDialogPage() throws Exception {
        page.call("moduleListDialog", "actionSheet", "{\"title\":\"Pick\",\"actionItems\":[{\"title\":\"A\"},{\"title\":\"B\"}]}", "sheet");
        ListView items = ShadowAlertDialog.getLatestAlertDialog().getListView();
        // Clicking item 1, titled B, must answer with index 1.
        shadowOf(items).performItemClick(1);
        assertEquals("success|{\"index\":1}", callback("sheet"));

        // popup with type 1 and leftMargin 10 must start an activity for the given URL.
        page.call("modulePopup", "popup", "{\"url\":\"kmmhd://picassomodules?picassojs=a\",\"type\":1,\"direction\":0,\"margin\":{\"leftMargin\":10}}", "popup");
        Intent started = shadowOf(page.activity).getNextStartedActivity();
        assertEquals(Uri.parse("kmmhd://picassomodules?picassojs=a"), started.getData());
        assertEquals(1, started.getIntExtra("type", -1));
        // From leftMargin 10 only a positive space_left extra is required.
        assertTrue(started.getIntExtra("space_left", 0) > 0);
    }

    // PIC-20
    @Test
    public void navigateToStaysInTheAppAndDialOpensTheDialer() throws Exception {
        page.call("moduleNavigator", "navigateTo", "{\"url\":\"kmmhd://orders\"}", "nav");
        // These activities are recorded on the application rather than the activity.
        Intent started = shadowOf(page.activity.getApplication()).getNextStartedActivity();
        assertEquals("kmmhd://orders", started.getDataString());
        // The package is set to the app's own, so the URL is opened inside this app.
        assertEquals(page.activity.getPackageName(), started.getPackage());

        page.call("modulePhoneCall", "dial", "{\"number\":\"01012345678\"}", "dial");
        Intent dial = shadowOf(page.activity.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
    }

    // PIC-21
    @Test
    public void loginWaitsForTheLoginResultAndMainBoardAnswersValues() throws Exception {
        page.call("moduleLogin", "login", "{}", "login");
        // The login callback arrives only after qm_login is sent as true on the white board.
        page.fragment.getWhiteBoard().sendMessage("qm_login", true);
        assertEquals("success|{}", callback("login"));

        // MainBoard is a singleton, so the value set here is what the get below answers.
        MainBoard.getInstance().setValue("cityid", 2);
        page.call("moduleMainBoard", "get", "{\"keys\":[\"cityid\"]}", "board");
        assertEquals("success|{\"cityid\":2}", callback("board"));
    }

    // PIC-22
    @Test
    public void clickIsWrittenToTheStatisticsChannel() throws Exception {
        StatisticsServer collector = new StatisticsServer();
        try {
            // Statistics is set up with a proxy environment on which every method returns null.
            Statistics.init(page.activity.getApplication(), (StatisticsEnvironment) Proxy.newProxyInstance(getClass().getClassLoader(),
                    new Class[]{StatisticsEnvironment.class}, (proxy, method, args) -> null), null);
            Statistics.reset();
            // The mock URI sends reported events to the local collector.
            Statistics.setMockUri(Uri.parse(collector.uri()));
            page.call("moduleStatistics", "click", "{\"category\":\"cbg\",\"bid\":\"b_pm_click\",\"cid\":\"c_pm\",\"labs\":{\"poi_id\":7}}", "click");
            // flush pushes the buffered click out, and awaitEvents waits up to 10 seconds for one
            // event.
            StatisticsFlusher.flush(page.activity.getApplication());
            assertTrue(collector.awaitEvents(1, 10, TimeUnit.SECONDS));
            // The last event received is the one checked.
            JSONObject event = collector.events().get(collector.events().size() - 1);
            assertEquals("b_pm_click", event.getString("val_bid"));
            // The labs map arrives as val_lab, keeping poi_id 7.
            assertEquals(7, event.getJSONObject("val_lab").getInt("poi_id"));
        } finally {
            collector.stop();
        }
    }

    // PIC-23
    @Test
    public void preDownloadAnswersWithTheImagesSize() throws Exception {
        MediaServer media = new MediaServer().start();
        try {
            // as the app's start does
            new ImageManagerInitHelper(page.activity.getApplication());
            // The local media server serves a 48x32 PNG at this path.
            String url = media.put("/img/a.png", "image/png", PhotoDownloaderTest.png(48, 32)).url("/img/a.png");
            page.call("moduleImageDownload", "preDownload", new JSONObject().put("imageUrl", url).toString(), "pre");
            // The data after "success|" is JSON holding width, height and the image URL.
            JSONObject size = new JSONObject(callback("pre").substring("success|".length()));
            assertEquals(48, size.getInt("width"));
            assertEquals(32, size.getInt("height"));
            assertEquals(url, size.getString("imageUrl"));
        } finally {
            media.stop();
        }
    }

    // PIC-23
    @Test
    public void shareOpensTheSharePageWithTheSharedData() throws Exception {
        page.call("moduleShare", "share", "{\"type\":1,\"title\":\"Shop\",\"url\":\"https://share.example/s\"}", "share");
        Intent share = shadowOf(page.activity.getApplication()).getNextStartedActivity();
        // Sharing opens the pmshare page, and the title travels in the share_data bundle.
        assertEquals("dianping://pmshare", share.getDataString());
        assertEquals("Shop", share.getBundleExtra("share_data").getString("share_data_title"));
    }
}
