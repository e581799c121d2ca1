/*
 * Tests the Yoda confirm page end to end under Robolectric. Each test sets a risk level on the
 * server object, starts verification from the host activity, and builds YodaConfirmActivity from
 * the intent that the start produced. It then clicks views, types into inputs or feeds a WebView
 * prompt. Results are read from four places: the fragment in the page's container, button states
 * after a recreate, the string the base callback records, or what the server received. The main
 * looper is idled explicitly, because posted work only runs when a test advances it.
 */
package com.meituan.android.yoda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.webkit.JsPromptResult;
import android.webkit.WebView;
import android.widget.TextView;

import com.meituan.android.yoda.activity.YodaConfirmActivity;
import com.meituan.android.yoda.data.TokenCache;
import com.meituan.android.yoda.fragment.DescriptionFragment;
import com.meituan.android.yoda.fragment.PwdFragment;
import com.meituan.android.yoda.provider.ValueProvider;
import com.meituan.android.yoda.provider.YodaConfig;
import com.meituan.android.yoda.theme.UiConfig;
import com.meituan.android.yoda.theme.UiThemeManager;
import com.meituan.android.yoda.types.CallerPackageStore;
import com.meituan.android.yoda.util2.YodaUtils;
import com.meituan.android.yoda.widget.view.TextInputView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class YodaPagesTest extends YodaTestBase {

    /**
     * Returns whichever fragment currently fills the page's container; tests check its class to
     * learn which verification page is showing after a switch.
     */
    private static Fragment page(YodaConfirmActivity confirm) {
        return confirm.getSupportFragmentManager().findFragmentById(R.id.yoda_fragment_container);
    }

    /** Opens the list of other methods and lays it out, so its rows can be tapped. */
    private static RecyclerView otherMethods(YodaConfirmActivity confirm) {
        confirm.findViewById(R.id.yoda_sms_choose_other_type).performClick();
        // Idling the main looper lets the work posted by the click run, so the list exists before
        // it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = (RecyclerView) confirm.findViewById(R.id.yoda_list_recyclerView);
        // RecyclerView only binds view holders during layout, so without measuring and laying it
        // out findViewHolderForAdapterPosition would return null; it is laid out in a fixed 1000
        // by 1000 box.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        return list;
    }

    // YODA-10
    @Test
    public void anotherMethodChosenFromTheListOpensItsPage() {
        // With the risk level "4|18" the page offers another method, and tapping row 1 of the list
        // is expected to switch the container to the password page.
        YodaConfirmActivity confirm = startConfirm("l1", "4|18");
        RecyclerView list = otherMethods(confirm);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        // idleFor advances the paused clock by 300 ms, so delayed main-thread work also runs
        // before the assertion, not only work that is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(page(confirm) instanceof PwdFragment);
    }

    @Test
    public void onlyTheFirstTapOnTheListIsReported() {
        YodaConfirmActivity confirm = startConfirm("l3", "4|18");
        RecyclerView list = otherMethods(confirm);
        // Row 1 is tapped, then row 0 straight away before the clock moves; the page must still
        // end up as the password page, so the second tap has no effect.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(page(confirm) instanceof PwdFragment);
    }

    @Test
    public void chooseAnotherMethodIsHiddenWithOneGroup() {
        // A single risk level, "4", must leave the choose-another-method control GONE, not merely
        // invisible.
        YodaConfirmActivity confirm = startConfirm("l2", "4");
        assertEquals(View.GONE, confirm.findViewById(R.id.yoda_sms_choose_other_type).getVisibility());
    }

    // YODA-11
    @Test
    public void smsNoCodeStoppedPhoneOpensTheDescriptionPage() {
        YodaConfirmActivity confirm = startConfirm("h1", "4");
        // Tapping the cannot-get-code tip opens an AlertDialog with a list; performItemClick on
        // position 1 picks its second entry, which must lead to the description page.
        confirm.findViewById(R.id.yoda_sms_cannot_get_code_tip_textView).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getListView().performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page(confirm) instanceof DescriptionFragment);
    }

    @Test
    public void voiceSendStaysDisabledDuringTheCountdownAfterARotation() {
        // The ActivityController is kept, rather than just the activity, so the page can be
        // recreated later as on a rotation.
        ActivityController<YodaConfirmActivity> controller = confirmController("v2", "40");
        TextView send = (TextView) controller.get().findViewById(R.id.yoda_voice_btn_send_code);
        send.performClick();
        // Sending by voice first opens a dialog, which is answered by clicking the view that
        // carries that text.
        VerifyTypesTest.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "方便");
        // waitFor polls until the label ends with the countdown suffix, which shows the countdown
        // has started; it gives up after 500 rounds of about 10 ms each.
        waitFor(() -> send.getText().toString().endsWith("s后重试"));
        // recreate destroys and rebuilds the activity, and the rebuilt send button must come up
        // disabled while the countdown still runs.
        YodaConfirmActivity rotated = controller.recreate().get();
        assertFalse(rotated.findViewById(R.id.yoda_voice_btn_send_code).isEnabled());
    }

    @Test
    public void smsSendStaysDisabledDuringTheCountdownAfterARotation() {
        ActivityController<YodaConfirmActivity> controller = confirmController("s2", "4");
        TextView send = (TextView) controller.get().findViewById(R.id.yoda_sms_btn_send_sms);
        send.performClick();
        waitFor(() -> send.getText().toString().endsWith("s后重试"));
        YodaConfirmActivity rotated = controller.recreate().get();
        assertFalse(rotated.findViewById(R.id.yoda_sms_btn_send_sms).isEnabled());
    }

    @Test
    public void smsAutoSendSendsNoNewCodeAfterARotation() {
        // The activity is built here instead of through confirmController, because the autoSend
        // flag has to be put into the stored result data after startVerify and before the confirm
        // page is created.
        server.setRiskLevel("4");
        YodaVerifier.create(host, callback).startVerify("s3");
        waitFor(() -> shadowOf(host).peekNextStartedActivity() != null);
        CallerPackageStore.find("s3").yodaResult.data.put("autoSend", "true");
        ActivityController<YodaConfirmActivity> controller = Robolectric.buildActivity(YodaConfirmActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        // The first code recorded for request s3 and type 4 is the one auto-send produced when the
        // page was created.
        waitFor(() -> server.sentCode("s3", 4) != null);
        String sent = server.sentCode("s3", 4);
        controller.recreate();
        // This wait only lets time pass: when the code never changes, waitFor stops after its
        // rounds run out. The assertion below then requires the code sent before the recreate to
        // still be the latest.
        waitFor(() -> !sent.equals(server.sentCode("s3", 4)));
        assertEquals(sent, server.sentCode("s3", 4));
    }

    @Test
    public void backCancelsTheVerification() {
        YodaConfirmActivity confirm = startConfirm("h2", "18");
        // Back must reach onCancel, which the base callback records as "cancel:" plus the request
        // code, and must finish the page.
        confirm.onBackPressed();
        assertEquals("cancel:h2", result);
        assertTrue(confirm.isFinishing());
    }

    // YODA-12
    @Test
    public void webPagePublishingTheResultSucceeds() {
        // With this risk level the confirm page hosts a WebView, and the URL it loaded must begin
        // with the configured base URL followed by the general page path carrying requestCode,
        // action and env.
        YodaConfirmActivity confirm = startConfirm("w1", String.valueOf(Integer.MAX_VALUE - 3));
        WebView webView = (WebView) confirm.findViewById(R.id.yoda_webviewfragment_webview);
        String url = shadowOf(webView).getLastLoadedUrl();
        assertTrue(url, url.startsWith(YodaConfig.getInstance().getBaseUrl() + "v2/app/general_page?requestCode=w1&action=login&env=prod"));
        // The prompt result's handler does nothing, because only onJsPrompt's return value and the
        // callback result are checked.
        JsPromptResult prompt = new JsPromptResult(r -> { });
        // The prompt message is JSON whose b value, "resp", comes back as the response code, so
        // onSuccess sets result to "success:w1:resp".
        boolean handled = shadowOf(webView).getWebChromeClient()
                .onJsPrompt(webView, url, "{\"a\":\"done\",\"b\":\"resp\"}", "", prompt);
        assertTrue(handled);
        assertEquals("success:w1:resp", result);
    }

    // YODA-13
    @Test
    public void installedThemeStylesTheConfirmPage() {
        // The installed UiConfig returns content only from getTitle, so the test checks the
        // toolbar title text and that the title keeps the default status title colour.
        UiThemeManager.install(host, new UiConfig() {
            @Override
            public int getStyle() {
                return 0;
            }

            @Override
            public String getTextForIndex(int index) {
                return null;
            }

            @Override
            public String getTitle() {
                return "安全验证";
            }

            @Override
            public Header2 getHeader() {
                return null;
            }
        });
        // release runs in finally, so the installed config is dropped even when an assertion fails
        // and does not carry into later tests.
        try {
            TextView title = (TextView) startConfirm("t1", "18").findViewById(R.id.yoda_toolbar_title);
            assertEquals("安全验证", title.getText().toString());
            assertEquals(YodaUtils.getColor(R.color.yoda_default_status_title_color), title.getCurrentTextColor());
        } finally {
            UiThemeManager.release();
        }
    }

    // YODA-14
    @Test
    public void theTokenProviderIsAskedOnceAnHourAndItsTokenSent() {
        // A one-element array lets the anonymous provider count its calls; each call returns
        // "token-" plus the count, so the first call gives "token-1".
        final int[] asked = new int[1];
        YodaConfig.getInstance().setValueProvider(new ValueProvider() {
            @Override
            public String getValue() {
                asked[0]++;
                return "token-" + asked[0];
            }
        });
        try {
            startConfirm("k1", "18");
            // The token the server last received must equal the one TokenCache holds, and the
            // provider must have been asked exactly once while the page opened.
            assertEquals(TokenCache.getInstance().getValue(), server.lastToken());
            assertEquals(1, asked[0]);
        } finally {
            // Clearing the provider in finally keeps it from serving tokens to other tests.
            YodaConfig.getInstance().setValueProvider(null);
        }
    }

    // YODA-15
    @Test
    public void aTouchedBoxTakesTheNextTypedDigit() {
        // This page carries the password box input; it is measured, laid out and drawn once into
        // an offscreen bitmap before any touch, because touchBox reads its width and height.
        YodaConfirmActivity confirm = startConfirm("w1", "18");
        TextInputView boxes = (TextInputView) confirm.findViewById(R.id.yoda_pwd_textInputView);
        boxes.measure(0, 0);
        boxes.layout(0, 0, boxes.getMeasuredWidth(), boxes.getMeasuredHeight());
        boxes.draw(new Canvas(Bitmap.createBitmap(boxes.getWidth(), boxes.getHeight(), Bitmap.Config.ARGB_8888)));
        // The InputConnection is what commitText goes through, typing digits the way a soft
        // keyboard would.
        InputConnection input = boxes.onCreateInputConnection(new EditorInfo());
        // Trace: box 5 is touched and takes "9", then box 0 is touched and "12345" fills boxes 0
        // to 4, so the full string reads "123459".
        touchBox(boxes, 5);
        input.commitText("9", 1);
        touchBox(boxes, 0);
        for (char c : "12345".toCharArray()) {
            input.commitText(String.valueOf(c), 1);
        }
        assertEquals("123459", boxes.getFullStr());
    }

    private static void touchBox(View boxes, int index) {
        // Aims at the centre of box index out of six equal boxes across the width; on a 600-pixel
        // view, box 5 gives 600 * 5.5 / 6 = 550, and y is the vertical middle. Only an ACTION_DOWN
        // event is sent, with down and event times of 0.
        float x = boxes.getWidth() * (index + 0.5f) / 6;
        boxes.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, boxes.getHeight() / 2f, 0));
    }
}
