/*
 * Drives MidasWebView through its chrome and view clients under Robolectric. loadAd opens the ad
 * URL with the ad data taken from a Bundle. JavaScript prompts from the page ask for data, show
 * the view or report failure, and a 5000 ms timer fails an ad that does not show. setUp records
 * listener outcomes in results and event types from a PublishSubject bus in events, so each test
 * compares the outcome sequence and checks which events fired.
 */
package com.soldedor.ad.view.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;

import com.soldedor.ad.timing.event.AdEvent;
import com.soldedor.ad.view.AdView;
import com.soldedor.ad.view.AdViewListener;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import rx.subjects.PublishSubject;

@RunWith(RobolectricTestRunner.class)
public class MidasWebViewTest {

    private final List<String> results = new ArrayList<>();
    private final List<String> events = new ArrayList<>();
    private MidasWebView view;

    @Before
    public void setUp() {
        // 5000 is the show time in ms that the timeout tests idle through.
        view = new MidasWebView(RuntimeEnvironment.getApplication(), 5000);
        view.setListener(new AdViewListener() {
            @Override
            public void onAdLoaded(AdView adView) {
                results.add("loaded");
            }

            @Override
            public void onAdFailed(AdView adView) {
                results.add("failed");
            }
        });
        // Every AdEvent posted on the bus appends its type to events.
        PublishSubject<AdEvent> bus = PublishSubject.create();
        bus.subscribe(event -> events.add(event.type));
        view.setmEventBus(bus);
    }

    // WEB-4
    @Test
    public void theAdPageGetsItsDataAndShowsItself() {
        loadAd();
        // The view URL is loaded with size parameters appended, width first.
        assertTrue(shadowOf(view).getLastLoadedUrl().startsWith("http://127.0.0.1:8080/ad.html?width="));

        prompt("data", "getAdData");
        // The answer goes back through evaluateJavascript under handler name getData, with the ad
        // data JSON escaped inside a string.
        assertTrue(shadowOf(view).getLastEvaluatedJavascript().contains("\"handlerName\":\"getData\""));
        assertTrue(shadowOf(view).getLastEvaluatedJavascript().contains("{\\\"id\\\":7}"));
        // loadView makes the ad visible and reports loaded exactly once.
        prompt("{}", "loadView");

        assertEquals(View.VISIBLE, view.getVisibility());
        assertEquals("[loaded]", results.toString());
        assertTrue(events.contains("webview_load_view"));
    }

    @Test
    public void anAdThatDoesNotShowWithinItsTimeFails() {
        loadAd();
        shadowOf(view).getWebViewClient().onPageStarted(view, "http://127.0.0.1:8080/ad.html", null);

        // With the page started and no loadView, idling the main looper for the full 5000 ms fails
        // the ad with a timeout event.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));

        assertEquals("[failed]", results.toString());
        assertTrue(events.contains("webview_timeout"));
    }

    @Test
    public void aLoadErrorFailsTheAdOnceAndIsNoTimeout() {
        loadAd();
        shadowOf(view).getWebViewClient().onPageStarted(view, "http://127.0.0.1:8080/ad.html", null);
        // -2 is a load error reported before time runs out; a single "failed" and no timeout event
        // show the timer no longer fails the ad afterwards.
        shadowOf(view).getWebViewClient().onReceivedError(view, -2, "net::ERR_FAILED", "http://127.0.0.1:8080/ad.html");

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));

        assertEquals("[failed]", results.toString());
        assertFalse(events.contains("webview_timeout"));
    }

    @Test
    public void aPageReportedFailureHidesTheAd() {
        loadAd();

        // The page's fail action hides the view and reports failure.
        prompt("{}", "fail");

        assertEquals(View.GONE, view.getVisibility());
        assertEquals("[failed]", results.toString());
        assertTrue(events.contains("webview_js_fail"));
    }

    @Test
    public void adsWithoutDataFailAtOnce() {
        // An empty Bundle has no adData, so loadAd fails the ad at once, without any idling.
        view.loadAd(new Bundle(), null, null);

        assertEquals("[failed]", results.toString());
    }

    private void loadAd() {
        Bundle data = new Bundle();
        data.putString("adData", "{\"id\":7}");
        data.putString("viewUrl", "http://127.0.0.1:8080/ad.html");
        view.loadAd(data, null, null);
    }

    private void prompt(String message, String action) {
        // The action goes in onJsPrompt's defaultValue slot and the message in its message slot;
        // the result receiver ignores completion.
        shadowOf(view).getWebChromeClient().onJsPrompt(view, "http://127.0.0.1:8080/ad.html", message, action,
                new JsPromptResult(new JsResult.ResultReceiver() {
                    @Override
                    public void onJsResultComplete(JsResult result) {
                    }
                }));
    }
}
