package com.sankuai.meituan.android.knb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.widget.EditText;

import com.dianping.app.CoreTestApplication;
import com.dianping.base.web.WebPage;
import com.dianping.base.web.WebTestSupport;
import com.dianping.bridge.TestBridge;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = CoreTestApplication.class)
public class KNBWebChromeClientTest {

    // WEB-5
    @Test
    public void aPlainPromptIsAskedInADialogAndTheAnswerGoesBack() {
        WebTestSupport.start(TestBridge.supporting());
        WebPage page = WebPage.open("http://127.0.0.1:8080/form.html");
        // A one-slot array lets the anonymous receiver store the prompt's answer, since it can
        // only capture effectively final locals.
        final String[] answer = new String[1];
        JsPromptResult result = new JsPromptResult(new JsResult.ResultReceiver() {
            @Override
            public void onJsResultComplete(JsResult result) {
                answer[0] = ((JsPromptResult) result).getStringResult();
            }
        });

        // The default value "Li" is replaced in the dialog's EditText before confirming, so the
        // answer proves the edited text comes back rather than the default.
        boolean handled = shadowOf(page.webView).getWebChromeClient().onJsPrompt(page.webView, page.webView.getUrl(),
                "Your name?", "Li", result);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Your name?", shadowOf(dialog).getMessage().toString());
        ((EditText) shadowOf(dialog).getView()).setText("Li Lei");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs pending main-looper work so the confirmed result reaches the receiver before the
        // assertions.
        WebPage.idle();

        assertTrue(handled);
        assertEquals("Li Lei", answer[0]);
    }

    @Test
    public void aShortBridgeCallWithoutArgsIsTaken() {
        WebTestSupport.start(TestBridge.supporting());
        WebPage page = WebPage.open("http://127.0.0.1:8080/form.html");

        // Only method and callbackId are in the query; the prompt is still handled without an args
        // parameter.
        assertTrue(page.prompt("js://_?method=basic.core.getUA&callbackId=cb1"));
    }

    @Test
    public void alertAnswersOnceDismissed() throws Exception {
        WebTestSupport.start(TestBridge.supporting());
        WebPage page = WebPage.open("http://127.0.0.1:8080/form.html");

        String id = page.call("alert", new JSONObject().put("title", "Done").put("message", "Saved"));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        WebPage.idle();

        // The callback stored for this call id is an empty JSON object once the positive button
        // has been clicked.
        assertEquals("{}", page.lastCallback(id).toString());
    }
}
