/*
 * Robolectric tests of the system module on the app's WebPage: installed-app lookup, alert,
 * confirm and prompt dialogs, SMS, and contacts with and without permission. setUp registers the
 * Contacts provider under the contacts authority and opens the page, whose activity each test
 * inspects. Dialog calls are sent and left unanswered until tap clicks a button of the newest
 * dialog. The reply is then read back by id.
 */
package com.meituan.android.mtnb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.EditText;

import com.dianping.base.web.WebPage;
import com.google.gson.JsonObject;
import com.meituan.android.mtnb.system.RequestPermissionActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SystemModuleTest {
    private Activity activity;
    private WebPage page;

    /**
     * Answers every query with one row of id, name and number. MatrixCursor rejects a row whose
     * length differs from the projection, so callers must ask for three columns.
     */
    public static class Contacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{1, "Li Lei", "13800000000"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void setUp() throws Exception {
        // Registered before the page opens, so contact queries on ContactsContract.AUTHORITY reach
        // the provider above.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        page = WebPage.openInApp("https://shop.alpha.example/");
        activity = page.activity;
    }

    /**
     * Taps the button of the dialog the page opened last.
     */
    private static void tap(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        // Called after each click so the reply is in place when the test reads it.
        WebPage.idle();
    }

    // MTNB-9: the page's dialogs are the container's, and the tapped button goes back to the page
    @Test
    public void systemMethodsAnswerThePage() {
        // The test app's own package counts as installed.
        JsonObject installed = page.mtnb("system", "isInstalledApp", "{\"package\":\"" + activity.getPackageName() + "\"}");
        assertTrue(installed.getAsJsonObject("data").get("installed").getAsBoolean());

        String alert = page.send("system", "alert", "{\"title\":\"t\",\"message\":\"m\"}");
        // alert answers only when a button is tapped, so the reply is still null here.
        assertNull(page.reply(alert));
        tap(DialogInterface.BUTTON_POSITIVE);
        assertEquals("ok", page.reply(alert).get("message").getAsString());

        String confirm = page.send("system", "confirm", "{\"message\":\"sure?\",\"cancelText\":\"No\"}");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("sure?", shadowOf(dialog).getMessage().toString());
        // cancelText labels the negative button, and tapping that button answers confirmed false.
        assertEquals("No", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        tap(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(page.reply(confirm).getAsJsonObject("data").get("confirmed").getAsBoolean());

        String prompt = page.send("system", "prompt", "{\"message\":\"name?\"}");
        ((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).setText("typed");
        tap(DialogInterface.BUTTON_POSITIVE);
        assertEquals("typed", page.reply(prompt).get("text").getAsString());

        assertEquals("ok", page.mtnb("system", "sendSMS", "{\"recipients\":[\"10086\"],\"content\":\"hi\"}")
                .get("message").getAsString());
        // sendSMS answers ok and starts an activity whose data is smsto: followed by the
        // recipient.
        assertEquals(Uri.parse("smsto:10086"), shadowOf(activity).getNextStartedActivity().getData());

        // With both contact permissions granted, getContactList answers at once from the
        // provider's single row.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        JsonObject contacts = page.mtnb("system", "getContactList", "{}").getAsJsonObject("data");
        assertEquals("Li Lei", contacts.getAsJsonArray("contacts").get(0).getAsJsonObject().get("displayName").getAsString());
    }

    @Test
    public void missingAppIsNotInstalled() {
        JsonObject installed = page.mtnb("system", "isInstalledApp", "{\"package\":\"com.example.none\"}");
        // An unknown package still answers data, with code 1 and installed false.
        assertEquals(1, installed.get("code").getAsInt());
        assertFalse(installed.getAsJsonObject("data").get("installed").getAsBoolean());
    }

    // MTNB-10
    @Test
    public void contactsPermissionScreenHandsTheGrantBack() {
        // With both permissions denied, getContactList starts the request-permission screen and
        // holds its reply.
        shadowOf(activity.getApplication()).denyPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        String id = page.send("system", "getContactList", "{}");
        assertNull(page.reply(id));

        Intent request = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.meituan.android.mtnb.request_permission", request.getAction());
        // The screen is built from the started intent; the grant result below finishes it and
        // releases the held reply with granted true and the one contact.
        RequestPermissionActivity screen = Robolectric.buildActivity(RequestPermissionActivity.class, request).setup().get();
        screen.onRequestPermissionsResult(0, new String[]{Manifest.permission.WRITE_CONTACTS, Manifest.permission.READ_CONTACTS},
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertTrue(screen.isFinishing());
        JsonObject granted = page.reply(id).getAsJsonObject("data");
        assertTrue(granted.get("granted").getAsBoolean());
        assertEquals(1, granted.getAsJsonArray("contacts").size());
    }
}
