/*
 * Checks calendar, clipboard, wifi and music handlers on a local booking page. Before the
 * container starts, calendar permissions are granted and a FakeProvider is registered under the
 * calendar authority with one calendar row. The handlers then add, find and delete events through
 * it, and the test reads its reminder rows directly.
 */
package com.dianping.base.web.js;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.provider.CalendarContract;

import com.dianping.app.CoreTestApplication;
import com.dianping.base.web.FakeProvider;
import com.dianping.base.web.WebPage;
import com.dianping.base.web.WebTestSupport;
import com.dianping.bridge.TestBridge;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = CoreTestApplication.class)
public class MerchantDeviceHandlersTest {

    private WebPage page;
    /**
     * Kept so the test can read the provider's "reminders" rows directly.
     */
    private FakeProvider calendar;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        // Permissions and the provider are set up before the container starts and the page opens.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        calendar = Robolectric.buildContentProvider(FakeProvider.class).create(CalendarContract.AUTHORITY).get();
        ContentValues account = new ContentValues();
        account.put(CalendarContract.Calendars.NAME, "merchant");
        // Seeds one calendar row, whose _id becomes 1.
        calendar.add("calendars", account);
        WebTestSupport.start(TestBridge.supporting());
        page = WebPage.open("http://127.0.0.1:8080/booking.html");
    }

    // WEB-8
    @Test
    public void calendarEventsAreAddedFoundAndDeletedById() throws Exception {
        // Times are epoch milliseconds given as strings; their difference, 3600000 ms, makes the
        // event one hour long.
        JSONObject event = new JSONObject().put("title", "Pick up").put("begintime", "1700000000000")
                .put("endtime", "1700003600000");

        // Adds description and reminders to a copy of the event, so the query and delete calls
        // below use only title, begin and end.
        int id = page.lastCallback(page.call("dpmerchant.setCalendersEvent",
                new JSONObject(event.toString()).put("description", "order 7").put("reminders", "15"))).getInt("id");

        assertEquals(id, page.lastCallback(page.call("queryCalendersEvent", event)).getInt("id"));
        // The reminders value "15" is stored in the reminders table as the integer 15 minutes.
        assertEquals(15, (int) calendar.rows("reminders").get(0).getAsInteger(CalendarContract.Reminders.MINUTES));
        assertEquals(id, page.lastCallback(page.call("deleteCalendersEvent", event)).getInt("id"));
        // After the delete, the same query answers id -1 for no match.
        assertEquals(-1, page.lastCallback(page.call("queryCalendersEvent", event)).getInt("id"));
    }

    @Test
    public void copiedTextLandsOnTheClipboard() throws Exception {
        String id = page.call("copyToClipboard", new JSONObject().put("content", "ORDER-42"));

        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied text is the first item of the primary clip.
        assertEquals("ORDER-42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("{}", page.lastCallback(id).toString());
    }

    @Test
    public void wifiAndMusicCallsAnswer() throws Exception {
        // The wifi answer must carry an "ssid" key, and stopMusic answers with an empty object.
        assertTrue(page.lastCallback(page.call("getWiFiInfo", new JSONObject())).has("ssid"));
        assertEquals("{}", page.lastCallback(page.call("stopMusic", new JSONObject())).toString());
    }
}
