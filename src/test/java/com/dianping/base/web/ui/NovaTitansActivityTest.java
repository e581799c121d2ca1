/*
 * Checks how the in-app web screen prepares a page URL before loading it, and how it reacts to
 * intents. The cases are: waiting for sign-in when the URL asks for the new token, filling in the
 * city and product on some hosts, loading other hosts as given, hiding the title bar, running
 * script broadcasts only from its own package, and finishing when no page is given. The @After
 * signs out after every test so a signed-in user does not leak into the next one.
 */
package com.dianping.base.web.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.View;

import com.dianping.app.DPApplication;
import com.dianping.base.web.WebPage;
import com.dianping.kmmhd.AppTests;
import com.dianping.kmmhd.base.TestKmmApplication;
import com.dianping.kmmhd.base.login.UserManager;
import com.dianping.kmmhd.lib.fragment.BasicWebFragment;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NovaTitansActivityTest {

    @After
    public void signOut() {
        // Some tests sign in through AppTests, so the user is logged out after each one.
        UserManager.getInstance().logout();
    }

    // WEB-1: a page needing the merchant's new token waits for the app's sign-in and loads with the token it gave
    @Test
    public void aPageNeedingTheTokenWaitsForSignInAndLoadsAfterIt() throws Exception {
        // Starts signed out so the page has no token to use yet.
        UserManager.getInstance().logout();
        WebPage page = WebPage.openInApp("https://shop.alpha.example/me.html?newtoken=!");
        // Nothing is loaded while the screen waits for sign-in.
        assertNull(shadowOf(page.webView).getLastLoadedUrl());
        // A bridge call is made while the page waits for sign-in.
        page.call("getRequestId", new JSONObject());

        // Signing in, then idling, lets the waiting screen finish its load.
        AppTests.signIn();
        WebPage.idle();

        // The token the test merchant server issued to its first user after sign-in.
        String token = TestKmmApplication.merchant().data().getAsJsonArray("users").get(0).getAsJsonObject()
                .get("newToken").getAsString();
        // The newtoken value is replaced with that token and the product parameter is appended;
        // the page is also told of the login through an evaluated loginSuccess action.
        assertEquals("https://shop.alpha.example/me.html?newtoken=" + token + "&product=dpapp",
                shadowOf(page.webView).getLastLoadedUrl());
        assertTrue(shadowOf(page.webView).getLastEvaluatedJavascript().contains("\"action\":\"loginSuccess\""));
    }

    @Test
    public void trustedPagesGetTheCityAndProductFilledIn() throws Exception {
        // Read before opening, since the screen fills this city id into the URL.
        int cityId = DPApplication.instance().cityId();

        WebPage page = WebPage.openInApp("https://shop.alpha.example/deals.html?cityid=*&tab=2");

        // cityid=* becomes the app's city id, the tab parameter keeps its place, and the product
        // parameter is appended last.
        assertEquals("https://shop.alpha.example/deals.html?cityid=" + cityId + "&tab=2&product=dpapp",
                shadowOf(page.webView).getLastLoadedUrl());
    }

    @Test
    public void otherHostsAreLoadedAsGiven() throws Exception {
        WebPage page = WebPage.openInApp("http://127.0.0.2:8080/deals.html?cityid=*");

        // On this host neither the city nor the product is filled in, and cityid=* stays as it is.
        assertEquals("http://127.0.0.2:8080/deals.html?cityid=*", shadowOf(page.webView).getLastLoadedUrl());
    }

    @Test
    public void notitlebarHidesThePagesTitleBar() {
        // The page URL is encoded into the url parameter of the deep link, next to notitlebar=1.
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("dpmer://web?notitlebar=1&url=" + Uri.encode("http://127.0.0.2/a.html")));
        // setup() takes the activity through create, start and resume, so its web fragment exists.
        NovaTitansActivity activity = Robolectric.buildActivity(NovaTitansActivity.class, intent).setup().get();
        BasicWebFragment fragment = (BasicWebFragment) activity.getSupportFragmentManager()
                .findFragmentById(com.dianping.webbase.R.id.web_container);

        // notitlebar=1 leaves the title bar view at GONE.
        assertEquals(View.GONE, ((View) fragment.getWebViewClientCallback().getTitleBarView()).getVisibility());
    }

    @Test
    public void aScriptBroadcastRunsInThePageOnlyWhenThisAppSendsIt() throws Exception {
        WebPage page = WebPage.open("http://127.0.0.2/a.html");
        Context app = RuntimeEnvironment.getApplication();
        // Registers a second package so the app can create a context for it and send a broadcast
        // as that package.
        PackageInfo other = new PackageInfo();
        other.packageName = "com.other.app";
        shadowOf(app.getPackageManager()).installPackage(other);

        // The other package sends the same action and extra, and the page's web view does not load
        // its script.
        app.createPackageContext("com.other.app", 0).sendBroadcast(
                new Intent("Intent.Action.Web_InjectJs_Weinre").putExtra("JsCode", "javascript:theirs()"));
        WebPage.idle();
        assertNotEquals("javascript:theirs()", shadowOf(page.webView).getLastLoadedUrl());

        // Sent from the app's own context, the JsCode extra is loaded into the web view as a URL.
        app.sendBroadcast(new Intent("Intent.Action.Web_InjectJs_Weinre").putExtra("JsCode", "javascript:mine()"));
        WebPage.idle();
        assertEquals("javascript:mine()", shadowOf(page.webView).getLastLoadedUrl());
    }

    @Test
    public void withoutAPageTheScreenCloses() {
        // An intent with no data and no url extra makes the screen finish during setup.
        NovaTitansActivity activity = Robolectric.buildActivity(NovaTitansActivity.class, new Intent()).setup().get();

        assertTrue(activity.isFinishing());
    }
}
