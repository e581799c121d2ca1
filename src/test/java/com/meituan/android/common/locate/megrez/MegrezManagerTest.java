/*
 * Tests the Megrez engine manager and the loader that checks its downloaded native library. setUp
 * registers accelerometer, magnetic-field and gyroscope sensors and sets enable_megrez_1 in
 * ReporterPrefs before any engine call. The engine test also shadows MegrezLibraryLoader so the
 * native library counts as loaded. MegrezManager is driven through onSdkStart, matched start and
 * stop calls, and getCurrentLocation, and its runs are expected to leave MegStart and MegStop
 * entries in locate_log.txt.
 */
package com.meituan.android.common.locate.megrez;

import android.app.Application;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;

import com.meituan.android.common.locate.encode.DataEncoder;
import com.meituan.android.common.locate.megrez.library.model.InertialLocation;
import com.meituan.android.common.locate.reporter.ReporterPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSensor;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.meituan.android.common.locate.megrez")
public class MegrezManagerTest {

    /** The engine's native library, which the JVM cannot link. */
    @Implements(MegrezLibraryLoader.class)
    public static class ShadowLoadedLibrary {
        @Implementation
        protected static boolean loadNativeLibrary(Context context) {
            return true;
        }
    }

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        for (int type : new int[]{Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_MAGNETIC_FIELD, Sensor.TYPE_GYROSCOPE}) {
            shadowOf(sensors).addSensor(ShadowSensor.newInstance(type));
        }
        ReporterPrefs.getPrefs(app).edit().putBoolean("enable_megrez_1", true).commit();
    }

    private static Location fix(double lat, double lng) {
        Location location = new Location("gears");
        location.setLatitude(lat);
        location.setLongitude(lng);
        return location;
    }

    // FP-8
    @Test
    @Config(shadows = ShadowLoadedLibrary.class)
    public void refCountedEngineRunsBetweenFirstStartAndLastStopAndReports() {
        // With these prefs and sensors in place, onSdkStart must leave the manager ready before
        // any start call.
        MegrezManager.onSdkStart(app, 0);
        assertTrue(MegrezManager.isReady());

        assertTrue(MegrezManager.start(fix(31.2, 121.4), 90, 1));
        // A second start only raises the count: it returns false, and the engine keeps the first
        // fix and its heading of 90.
        assertFalse(MegrezManager.start(fix(40.0, 116.0), 0, 1));
        InertialLocation current = MegrezManager.getCurrentLocation();
        assertEquals(31.2, current.getLatitude(), 1e-9);
        assertEquals(90, current.getHeading(), 1e-9);

        // Two stops balance the two starts. The first stop returns true and the engine keeps
        // running; the second stops it and clears the current location; a third has nothing to
        // stop and returns false.
        assertTrue(MegrezManager.stop(MegrezReporter.GPS_NOT_LOST));
        assertTrue(MegrezManager.getCurrentLocation() != null);
        assertTrue(MegrezManager.stop(MegrezReporter.GPS_NOT_LOST));
        assertNull(MegrezManager.getCurrentLocation());
        assertFalse(MegrezManager.stop(MegrezReporter.GPS_NOT_LOST));

        String log = new String(DataEncoder.readFile(new File(app.getFilesDir(), "locate_log.txt")));
        assertTrue(log, log.contains("#Megrez#") && log.contains("MegStart") && log.contains("MegStop"));
    }

    @Test
    public void downloadedLibraryIsKeptOnlyWhenItsMd5Matches() throws Exception {
        File downloaded = new File(app.getFilesDir(), "libmegrez.so");
        DataEncoder.appendToFile(downloaded, "engine".getBytes());
        // Stores the uppercase MD5 of the six bytes just written, which is the value prepare
        // compares against, so the file is kept.
        ReporterPrefs.getPrefs(app).edit().putString("megrez_so_md5", Md5Util.computeMd5(downloaded).toUpperCase()).commit();
        MegrezLibraryLoader.prepare(app);
        assertTrue(downloaded.exists());

        // Any other stored digest makes prepare delete the downloaded file.
        ReporterPrefs.getPrefs(app).edit().putString("megrez_so_md5", "00000000000000000000000000000000").commit();
        MegrezLibraryLoader.prepare(app);
        assertFalse(downloaded.exists());
    }
}
