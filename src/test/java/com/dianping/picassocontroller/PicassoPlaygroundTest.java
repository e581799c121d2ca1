/*
 * Checks the debug playground. Playground hosts a controller page and reports a PicassoJsServer
 * started for each test as its debug server. The first test checks the page view, that the
 * reporter is on, that files pushed by the server reach DebugProjectSource subscribers, and that
 * reports reach the server. The second turns debug mode on and checks that a PicassoView swaps its
 * input's layout for a pushed file matching the input's name. tearDown stops the server and clears
 * both debug flags, so PicassoManager's shared state does not carry into later tests.
 */
package com.dianping.picassocontroller;

import android.os.Bundle;
import android.os.Looper;

import com.dianping.picasso.PicassoInput;
import com.dianping.picasso.PicassoManager;
import com.dianping.picasso.PicassoView;
import com.dianping.picassocontroller.tools.DebugProjectInfo;
import com.dianping.picassocontroller.tools.DebugProjectSource;
import com.dianping.picassocontroller.tools.DebugReporter;
import com.dianping.picassocontroller.vc.PicassoBaseActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import standin.picasso.PicassoJsServer;

@RunWith(RobolectricTestRunner.class)
public class PicassoPlaygroundTest {
    private PicassoJsServer server;

    public static class Playground extends PicassoBaseActivity {
        /**
         * Static because Robolectric constructs the activity; setUp sets it before any activity is
         * built.
         */
        static String server;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            initPicassoVC("// playground", new JSONObject());
        }

        @Override
        protected String debugServer() {
            return server;
        }
    }

    @Before
    public void setUp() throws Exception {
        server = new PicassoJsServer().start();
        Playground.server = server.baseUrl();
    }

    @After
    public void tearDown() {
        server.stop();
        PicassoManager.setDebuggable(false);
        PicassoManager.setDebugMode(false);
    }

    /**
     * Idles for up to 1000 rounds of at least 5 ms and returns quietly on timeout, so a caller's
     * get(0) then throws.
     */
    private static void waitFor(List<?> list) throws InterruptedException {
        for (int i = 0; i < 1000 && list.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    // PIC-3
    @Test
    public void playgroundHostsThePageAndTakesTheDebugProjectsFiles() throws Exception {
        Playground activity = Robolectric.setupActivity(Playground.class);
        assertTrue(activity.findViewById(com.dianping.picasso.R.id.picasso_view) instanceof PicassoView);
        assertTrue(DebugReporter.getInstance().isEnabled());

        final List<DebugProjectInfo> files = new ArrayList<>();
        DebugProjectSource.getInstance(activity).fetchDebugProjectInfo().subscribe(new Action1<DebugProjectInfo>() {
            @Override
            public void call(DebugProjectInfo info) {
                files.add(info);
            }
        });
        // The push comes after the subscription, so the subscriber is already listening.
        server.pushDebugFile("home.js", "// home v2", "demo");
        waitFor(files);
        assertEquals("home.js", files.get(0).layoutFileName);
        assertEquals("// home v2", files.get(0).content);

        DebugReporter.getInstance().report("boom", 0);
        List<String> reports = new ArrayList<>();
        // Reads the server's received reports every 5 ms for up to 1000 rounds.
        for (int i = 0; i < 1000 && reports.isEmpty(); i++) {
            Thread.sleep(5);
            reports = server.reports();
        }
        assertTrue(reports.get(0).contains("boom"));
    }

    @Test
    public void inDebugModeAViewTakesThePushedLayoutOfItsInput() throws Exception {
        PicassoManager.setDebuggable(true);
        PicassoManager.setDebugMode(true);
        // The reporter connects to the local server, through which the pushed files reach the
        // view.
        DebugReporter.getInstance().connect(server.baseUrl());
        PicassoView view = new PicassoView(RuntimeEnvironment.getApplication());
        PicassoInput input = new PicassoInput();
        input.name = "card";
        input.layoutString = "// card v1";
        view.setPicassoInput(input);

        // other.js must not touch the input named card; only card.js matches its name.
        server.pushDebugFile("other.js", "// other", "demo");
        server.pushDebugFile("card.js", "// card v2", "demo");
        for (int i = 0; i < 1000 && !"// card v2".equals(input.layoutString); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertEquals("// card v2", input.layoutString);
        // The pushed layout must also compute successfully, not just be copied in.
        assertTrue(input.isComputeSuccess);
    }
}
