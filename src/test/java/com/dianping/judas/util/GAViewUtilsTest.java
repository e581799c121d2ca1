/*
 * Checks how GAViewUtils reads tracking data from a view, run under Robolectric so views can be
 * built on a real Context. DottedView implements GAViewDotter with only the state the helpers
 * read, so each assertion shows which interface call a helper goes through. A plain View then
 * shows the values the helpers fall back to when the interface is absent.
 */
package com.dianping.judas.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.view.View;

import com.dianping.judas.interfaces.GAViewDotter;
import com.dianping.widget.view.GAUserInfo;
import com.meituan.android.common.statistics.entity.EventInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GAViewUtilsTest {

    /** A dotted view as the GA widgets are. */
    public static class DottedView extends View implements GAViewDotter {
        /**
         * Null until setGAString is called; while it is null, the element id falls back to the
         * view's resource entry name.
         */
        String gaString;
        public final GAUserInfo info = new GAUserInfo();
        /**
         * A single instance, so the test can check by identity that getEventEntity hands back what
         * buildEntity returns.
         */
        final EventInfo click = new EventInfo();

        public DottedView(Context context) {
            super(context);
        }

        public void setGAString(String argStr) {
            gaString = argStr;
        }

        public String getGAString() {
            return gaString;
        }

        public GAUserInfo getGAUserInfo() {
            return info;
        }

        public void resetCustomValue(String custom, String value) {
        }

        public void resetCustomValueAndFrontPage(String custom, String value, int frontPage) {
        }

        public void resetGAUserInfo(String fetchModel, GAUserInfo dtGAUserInfo) {
        }

        public void setEventInfo(EventInfo eventInfo, EventType type) {
        }

        public EventInfo buildEntity(EventType type) {
            return type == EventType.CLICK ? click : null;
        }

        public String getEventName(EventType type) {
            return null;
        }

        public void sendEventName(String eventName, EventType type) {
        }
    }

    // DP-23
    @Test
    public void aDottedViewGivesItsElementIdACopyOfItsInfoAndItsClickEvent() {
        DottedView view = new DottedView(RuntimeEnvironment.getApplication());
        // android.R.id.button1 has the entry name "button1", which getGAElementId returns while no
        // GA string is set.
        view.setId(android.R.id.button1);
        assertEquals("button1", GAViewUtils.getGAElementId(view));
        view.setGAString("shop_switch");
        assertEquals("shop_switch", GAViewUtils.getGAElementId(view));

        view.info.name = "shop";
        view.info.position = 3;
        GAUserInfo copy = GAViewUtils.getGAUserInfoCopy(view);
        // Renaming the copy leaves the view's own info name at "shop", so getGAUserInfoCopy
        // returns a separate object.
        copy.name = "other";
        assertEquals("shop", GAViewUtils.getGAUserInfoName(view));
        assertEquals(3, GAViewUtils.getGAPosition(view));
        assertSame(view.click, GAViewUtils.getEventEntity(view, "click"));
    }

    @Test
    public void aPlainViewHasNoInfoAndNoPosition() {
        View view = new View(RuntimeEnvironment.getApplication());
        assertEquals("", GAViewUtils.getGAElementId(view));
        assertNull(GAViewUtils.getGAUserInfoCopy(view));
        assertEquals(Integer.MAX_VALUE, GAViewUtils.getGAPosition(view));
        assertNull(GAViewUtils.getEventEntity(view, "click"));
    }
}
