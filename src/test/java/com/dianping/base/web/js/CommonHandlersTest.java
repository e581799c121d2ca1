/*
 * Starts the container with the supporting bridge and opens a local shop page before each test.
 * Bridge calls then cover the cache, mapi requests to a local merchant server, an action-sheet
 * dialog, a toast and the page-load request id. They also cover contacts served by a FakeProvider
 * under the contacts authority. Synchronous handlers are read right after call. Handlers that
 * answer later are polled while the main looper is idled.
 */
package com.dianping.base.web.js;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dianping.app.CoreTestApplication;
import com.dianping.archive.DPObject;
import com.dianping.base.web.FakeProvider;
import com.dianping.base.web.WebPage;
import com.dianping.base.web.WebTestSupport;
import com.dianping.bridge.TestBridge;
import com.dianping.webbase.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import standin.merchant.MerchantServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = CoreTestApplication.class)
public class CommonHandlersTest {

    private WebPage page;

    @Before
    public void setUp() {
        WebTestSupport.start(TestBridge.supporting());
        page = WebPage.open("http://127.0.0.1:8080/shop.html");
    }

    // WEB-7
    @Test
    public void cacheKeepsValuesUntilDeletedOrCleared() throws Exception {
        // Saves with an expiration of 3600; status 1 is what a successful save reports.
        JSONObject saved = page.lastCallback(page.call("dpmerchant.cacheSave",
                new JSONObject().put("key", "cart").put("value", "[1,2]").put("expiration", 3600)));
        assertEquals(1, saved.getInt("status"));

        JSONObject loaded = page.lastCallback(page.call("cacheLoad", new JSONObject().put("key", "cart")));
        assertEquals("[1,2]", loaded.getString("value"));
        // Loaded within its expiration, so the value comes back and is not flagged as expired.
        assertFalse(loaded.getBoolean("expired"));

        page.call("cacheDelete", new JSONObject().put("key", "cart"));
        // After cacheDelete the load answer carries no "value" key at all, rather than an empty
        // value.
        assertFalse(page.lastCallback(page.call("cacheLoad", new JSONObject().put("key", "cart"))).has("value"));
        page.call("cacheSave", new JSONObject().put("key", "a").put("value", "1"));
        page.call("cacheClear", new JSONObject());
        // cacheClear must drop even entries saved without an expiration.
        assertFalse(page.lastCallback(page.call("cacheLoad", new JSONObject().put("key", "a"))).has("value"));
    }

    // WEB-10
    @Test
    public void mapiCallsAnswerWithTheDecodedResult() throws Exception {
        // Each mapi test starts its own local server and stops it in finally, so a failed
        // assertion doesn't leave it running.
        MerchantServer server = new MerchantServer().start();
        try {
            // With versioncode=1 in the URL, the decoded versionCode must be 200.
            assertEquals(200, mapiVersionCode(new JSONObject().put("method", "get")
                    .put("url", server.baseUrl() + "mapi/framework/checkupdate.bin?versioncode=1")));
        } finally {
            server.stop();
        }
    }

    @Test
    public void aMapiGetSendsItsDataAsQueryParameters() throws Exception {
        MerchantServer server = new MerchantServer().start();
        try {
            // Only the place of versioncode changes, moving from the URL to "data". The different
            // code expected here shows that "data" reaches the server as query parameters.
            assertEquals(0, mapiVersionCode(new JSONObject().put("method", "get")
                    .put("url", server.baseUrl() + "mapi/framework/checkupdate.bin")
                    .put("data", new JSONObject().put("versioncode", "200"))));
        } finally {
            server.stop();
        }
    }

    /** Calls mapi from the page and answers the versionCode of its decoded result. */
    private int mapiVersionCode(JSONObject args) throws Exception {
        String id = page.call("mapi", args);
        // mapi answers after the call returns, so the test polls with a 10 ms sleep and a
        // main-looper idle per round, up to 2000 rounds or about 20 seconds.
        for (int i = 0; i < 2000 && page.lastCallback(id) == null; i++) {
            Thread.sleep(10);
            WebPage.idle();
        }
        JSONObject result = new JSONObject(page.lastCallback(id).getString("mapiResult"));
        // The decoded result keys fields by the 16-bit hash of the field name, written as "0x"
        // plus four lower-case hex digits; a hash of 0x1a2b would give the key "0x1a2b".
        return result.getInt(String.format("0x%04x", DPObject.hash16("versionCode")));
    }

    // WEB-11
    @Test
    public void actionSheetAnswersTheChosenRow() throws Exception {
        String id = page.call("actionSheet", new JSONObject().put("title", "Share to")
                .put("selections", new JSONArray().put("Copy").put("Message")).put("cancelButton", "Cancel"));
        // The sheet is the latest dialog shown; its rows are the TextViews inside R.id.content.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ViewGroup content = (ViewGroup) dialog.findViewById(R.id.content);
        TextView message = null;
        // Finds the row by its text, not by its position, since the content group may hold other
        // views besides the rows.
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof TextView && "Message".equals(((TextView) content.getChildAt(i)).getText().toString())) {
                message = (TextView) content.getChildAt(i);
            }
        }

        message.performClick();
        WebPage.idle();

        // "Message" is selections[1], so the answered selectedIndex is 1, and choosing a row also
        // closes the dialog.
        assertEquals(1, page.lastCallback(id).getInt("selectedIndex"));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void toastShowsTheTitle() throws Exception {
        String id = page.call("toast", new JSONObject().put("title", "Saved").put("timeout", 3000));
        // Idles the looper so the posted toast is shown before its text is read.
        WebPage.idle();

        assertEquals("Saved", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals("{}", page.lastCallback(id).toString());
    }

    @Test
    public void requestIdIsThatOfThePagesLoad() throws Exception {
        // Fires onPageStarted for the page's URL, since the request id belongs to a page load.
        shadowOf(page.webView).getWebViewClient().onPageStarted(page.webView, "http://127.0.0.1:8080/shop.html", null);

        String requestId = page.lastCallback(page.call("getRequestId", new JSONObject())).getString("requestId");

        // 36 characters is the length of a hyphenated UUID string.
        assertEquals(36, requestId.length());
        // A second call within the same load must give back the same id.
        assertEquals(requestId, page.lastCallback(page.call("getRequestId", new JSONObject())).getString("requestId"));
    }

    @Test
    public void contactsAreListedAndAPickedContactIsAnswered() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        // Registers the fake provider under the contacts authority, so the handlers' queries reach
        // its tables.
        FakeProvider contacts = Robolectric.buildContentProvider(FakeProvider.class).create(ContactsContract.AUTHORITY).get();
        ContentValues person = new ContentValues();
        person.put(ContactsContract.Contacts.DISPLAY_NAME, "Li Lei");
        // The contact is the first row in "contacts", so its _id becomes 1.
        contacts.add("contacts", person);
        ContentValues phone = new ContentValues();
        // CONTACT_ID "1" links this phone row to that contact.
        phone.put(ContactsContract.CommonDataKinds.Phone.CONTACT_ID, "1");
        phone.put(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, "Li Lei");
        phone.put(ContactsContract.CommonDataKinds.Phone.NUMBER, "13800000000");
        contacts.add("data", phone);

        String listId = page.call("getContactList", new JSONObject());
        // The list answers later, so it is polled the same way as mapi.
        for (int i = 0; i < 2000 && page.lastCallback(listId) == null; i++) {
            Thread.sleep(10);
            WebPage.idle();
        }
        JSONObject first = page.lastCallback(listId).getJSONArray("contactList").getJSONObject(0);
        assertEquals("Li Lei", first.getString("firstName"));
        assertEquals("13800000000", first.getString("phone"));

        String pickId = page.call("pickContact", new JSONObject());
        Intent pick = shadowOf(page.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Returns ".../contacts/1" as the picked contact. FakeProvider reads the trailing "1" as
        // an id and matches the contact whose _id is 1.
        shadowOf(page.activity).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "1")));
        WebPage.idle();
        assertEquals("13800000000", page.lastCallback(pickId).getString("phoneNumber"));
    }
}
