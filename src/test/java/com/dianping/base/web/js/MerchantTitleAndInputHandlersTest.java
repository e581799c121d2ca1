/*
 * Checks the native pieces that web pages open through bridge calls: a menu title, tab segments, a
 * date picker, a reply box and a multilevel picker. Each test calls a handler by name on a WebPage
 * and gets back a callback id. It then plays the user's part on the view or dialog the handler
 * opened and reads the JSON answer with lastCallback(id). WebPage.idle() runs between the tap and
 * the read, so queued work can deliver the answer first. setUp builds a fresh bridge and page for
 * every test, so no answer carries over.
 */
package com.dianping.base.web.js;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dianping.app.CoreTestApplication;
import com.dianping.base.web.WebPage;
import com.dianping.base.web.WebTestSupport;
import com.dianping.base.web.ui.MenuTitleBar;
import com.dianping.bridge.TestBridge;
import com.dianping.titans.widget.BaseTitleBar;
import com.dianping.webbase.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = CoreTestApplication.class)
public class MerchantTitleAndInputHandlersTest {

    /**
     * Replaced in setUp before each test; every test reads callbacks only from its own page.
     */
    private WebPage page;

    @Before
    public void setUp() {
        // No api ids are passed, so this bridge answers isPerformerApiSupported with false for
        // every id.
        WebTestSupport.start(TestBridge.supporting());
        page = WebPage.open("http://127.0.0.1:8080/orders.html");
    }

    // WEB-6
    @Test
    public void menuTitleShowsTheListUnderTheTitleAndAnswersThePickedIndex() throws Exception {
        // The index values 0 and 7 differ from the row positions 0 and 1, so the answer shows
        // whether the handler reports an entry's own index field or its row.
        JSONArray list = new JSONArray().put(new JSONObject().put("title", "Today").put("index", 0))
                .put(new JSONObject().put("title", "This week").put("index", 7));
        String id = page.call("dpmerchant.menuTitle", new JSONObject().put("selectedTitle", "Today").put("list", list));

        // The handler swaps the fragment's title bar for a MenuTitleBar showing the selected
        // title.
        MenuTitleBar bar = (MenuTitleBar) page.fragment.getWebViewClientCallback().getTitleBarView();
        assertEquals("Today", bar.mTitleContent.getTitleText());
        // Tapping the bar opens the list in a PopupWindow, which the shadow application reports as
        // the latest one.
        bar.performClick();
        PopupWindow popup = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView listView = (ListView) popup.getContentView();
        // Picks row 1, the second entry, by passing its view with position 1 and id 1 to the
        // list's item-click path.
        listView.performItemClick(listView.getAdapter().getView(1, null, listView), 1, 1);
        WebPage.idle();

        // The answer is 7, the index field of the picked entry, not its row position 1; the title
        // also changes to that entry's text.
        assertEquals(7, page.lastCallback(id).getInt("index"));
        assertEquals("This week", bar.mTitleContent.getTitleText());
    }

    @Test
    public void segmentsAnswerTheTappedTabsIndex() throws Exception {
        // Segment index fields 10 and 11 again differ from the tab positions, and the second tab
        // also carries a badge.
        JSONArray segments = new JSONArray().put(new JSONObject().put("segment", "All").put("index", 10))
                .put(new JSONObject().put("segment", "Paid").put("index", 11).put("isShowBadge", true).put("badgeNumber", "3"));
        // "selected" is a position in the segments array, here the second tab.
        String id = page.call("setSegments", new JSONObject().put("segments", segments).put("selected", 1));
        BaseTitleBar bar = (BaseTitleBar) page.fragment.getWebViewClientCallback().getTitleBarView();
        ViewGroup tabs = (ViewGroup) bar.mTitleContent;
        // The tab strip is measured, laid out and drawn at 400 by 80 before the tap, so its child
        // views have bounds as they would on screen.
        tabs.measure(0, 0);
        tabs.layout(0, 0, 400, 80);
        tabs.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(400, 80, android.graphics.Bitmap.Config.ARGB_8888)));

        // Tapping child 1 answers 11, that segment's index field.
        tabs.getChildAt(1).performClick();

        assertEquals(11, page.lastCallback(id).getInt("index"));
    }

    @Test
    public void datePickerAnswersTheDateItOpenedOn() throws Exception {
        // Opens the picker with a default value and confirms without touching the wheels.
        String id = page.call("dpmerchant.datePicker", new JSONObject().put("type", "date").put("default", "2024-05-06"));
        Dialog dialog = ShadowDialog.getLatestDialog();

        dialog.findViewById(R.id.confirm).performClick();
        WebPage.idle();

        // With no wheel moved, the answer is the default string as it was passed in.
        assertEquals("2024-05-06", page.lastCallback(id).getString("value"));
    }

    @Test
    public void replyBoxAnswersTheTypedReply() throws Exception {
        // Takes no params; the dialog holds a text field and a send button.
        String id = page.call("getReplyLayout", new JSONObject());
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.reply_text)).setText("thanks!");

        // Send answers with the text typed into the field under the "reply" key.
        dialog.findViewById(R.id.send).performClick();
        WebPage.idle();

        assertEquals("thanks!", page.lastCallback(id).getString("reply"));
    }

    @Test
    public void multilevelPickerAnswersTheChosenPath() throws Exception {
        // A two-level tree: the second top-level option has one child, and the first has none.
        JSONArray options = new JSONArray().put(new JSONObject().put("value", "bj").put("text", "Beijing"))
                .put(new JSONObject().put("value", "sh").put("text", "Shanghai")
                .put("children", new JSONArray().put(new JSONObject().put("value", "ja").put("text", "Jing'an"))));
        // "values" gives the starting path through the tree, one value per level.
        String id = page.call("multilevelPicker", new JSONObject().put("options", options)
                .put("values", new JSONArray().put("sh").put("ja")));
        Dialog dialog = ShadowDialog.getLatestDialog();

        dialog.findViewById(R.id.confirm).performClick();
        WebPage.idle();

        // The answer lists one object per level of the chosen path, each with the option's value
        // and text.
        JSONArray value = page.lastCallback(id).getJSONArray("value");
        assertEquals("sh", value.getJSONObject(0).getString("value"));
        assertEquals("Jing'an", value.getJSONObject(1).getString("text"));
    }
}
