/*
 * Checks that PicassoBoxFragment runs the script named by its "picassoid" argument, fetched from
 * the test JS server, and offers a retry when that script is absent. open attaches a new fragment
 * to a fresh activity and idles the main looper until the fragment has a host or its mask frame
 * shows something other than a FrameLayout.
 */
package com.dianping.picassobox;

import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.dianping.picassocontroller.ScriptRecorder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import standin.picasso.PicassoJsServerBase;

@RunWith(RobolectricTestRunner.class)
public class PicassoBoxFragmentTest extends PicassoJsServerBase {
    private PicassoBoxFragment open(String picassoId) throws InterruptedException {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        PicassoBoxFragment fragment = new PicassoBoxFragment();
        Bundle arguments = new Bundle();
        arguments.putString("picassoid", picassoId);
        fragment.setArguments(arguments);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // Stops after 500 rounds of at least 5 ms, or when a host appears, or when the mask
        // frame's first child is not a FrameLayout; the retry test relies on that last exit to
        // find its TextView.
        for (int i = 0; i < 500 && fragment.getVcHost() == null && fragment.getMMaskFrame().getChildAt(0) instanceof android.widget.FrameLayout; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        return fragment;
    }

    // PIC-2
    @Test
    public void boxPageRunsTheJsNamedByPicassoid() throws Exception {
        // The recorder must exist before the fragment opens, or the onLoad call would reach no
        // recording function.
        ScriptRecorder js = new ScriptRecorder();
        server.putJs("box_page", "// box page");
        PicassoBoxFragment fragment = open("box_page");
        assertNotNull(fragment.getVcHost());
        assertEquals("box_page", fragment.getVcHost().alias);
        // next skips other calls and returns the first one with this prefix, so this line proves
        // onLoad reached the script for this host.
        assertEquals("callPCMethod|" + fragment.getVcHost().getHostId() + "|onLoad", js.next("callPCMethod|" + fragment.getVcHost().getHostId() + "|onLoad"));
        assertNotNull(fragment.getVcHost().getPicassoView().getParent());
    }

    @Test
    public void unknownJsShowsTheRetryViewAndRetryFetchesAgain() throws Exception {
        PicassoBoxFragment fragment = open("box_missing");
        assertNull(fragment.getVcHost());
        TextView retry = (TextView) fragment.getMMaskFrame().getChildAt(0);
        // The script is registered only after the first fetch has failed, so the retry's second
        // fetch is the one that succeeds.
        server.putJs("box_missing", "// now here");
        retry.performClick();
        for (int i = 0; i < 500 && fragment.getVcHost() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertNotNull(fragment.getVcHost());
    }
}
