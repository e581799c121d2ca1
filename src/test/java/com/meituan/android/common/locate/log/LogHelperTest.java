/*
 * Checks the on-disk log format and the DataEncoder helpers. The first test writes one product log
 * and one error report after LogHelper.init. It then reads locate_log.txt back through
 * DataEncoder.readFile and expects the two entries as consecutive lines, in call order. The second
 * test checks the Base32, XOR and gzip outputs directly.
 */
package com.meituan.android.common.locate.log;

import android.app.Application;

import com.meituan.android.common.locate.encode.DataEncoder;
import com.meituan.android.common.locate.provider.ErrorLogger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.zip.GZIPInputStream;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LogHelperTest {

    // FP-9
    @Test
    public void productLogsGoIntoTheFileInTheDeviceEnvelope() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LogHelper.init(app);
        LogHelper.log("Megrez", "{\"RunSt\":\"MegStart\"}");
        ErrorLogger.report("no request");

        String[] lines = new String(DataEncoder.readFile(new File(app.getFilesDir(), "locate_log.txt")), "UTF-8").split("\n");
        // The first line is a JSON envelope wrapped between two #Megrez# markers; the envelope
        // carries the device model, the package info, and the logged message as a string under
        // content.
        assertTrue(lines[0], lines[0].startsWith("#Megrez#{") && lines[0].endsWith("}#Megrez#"));
        String envelope = lines[0].substring("#Megrez#".length(), lines[0].length() - "#Megrez#".length());
        org.json.JSONObject json = new org.json.JSONObject(envelope);
        assertEquals("robolectric", json.getString("phone_model"));
        assertEquals("com.dianping.kmmhd:1.3.0", json.getString("packageInfo"));
        assertEquals("{\"RunSt\":\"MegStart\"}", json.getString("content"));
        // ErrorLogger.report writes to the same file, on its own line, with an #ErrorLogger#
        // prefix followed by the message.
        assertTrue(lines[1], lines[1].startsWith("#ErrorLogger#") && lines[1].contains("no request"));
    }

    @Test
    public void encodingsRoundTrip() throws Exception {
        // Standard Base32 of foobar, with the trailing = padding left off.
        assertEquals("MZXW6YTBOI", DataEncoder.encodeBase32("foobar".getBytes()));
        byte[] once = DataEncoder.xorEncrypt("Az");
        // Only the first byte is checked, and it must be A XOR 0x80.
        assertEquals((byte) ('A' ^ 0x80), once[0]);
        assertNull(DataEncoder.xorEncrypt(""));
        byte[] zipped = DataEncoder.gzipCompress("locate");
        byte[] plain = new byte[6];
        // A single read into a six-byte buffer must recover the original bytes.
        new GZIPInputStream(new ByteArrayInputStream(zipped)).read(plain);
        assertArrayEquals("locate".getBytes(), plain);
    }
}
