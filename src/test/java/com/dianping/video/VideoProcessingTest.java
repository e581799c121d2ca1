/*
 * Runs the media helpers on small files in the cache directory. transcodeVideo copies the source
 * to the target and reports progress 0.0, then 1.0, then completion. computeVideoSize derives
 * output sizes from a format, and mixAudio blends two 16-bit PCM files with per-track weights.
 * cutVideo turns millisecond bounds into an ffmpeg command in seconds, which the test reads back
 * from the log.
 */
package com.dianping.video;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dianping.video.audio.AudioProcessor;
import com.dianping.video.ffmpeg.FFmpegBridge;
import com.dianping.video.ffmpeg.FFmpegManager;
import com.dianping.video.util.FileUtils;
import com.dianping.video.util.VideoUtils;
import com.dianping.video.videofilter.transcoder.MediaTranscoder;
import com.dianping.video.videofilter.transcoder.format.Resolution540Format;
import com.dianping.video.videofilter.transcoder.format.SquareFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VideoProcessingTest {

    private static File write(String name, byte[] bytes) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        FileOutputStream out = new FileOutputStream(file);
        out.write(bytes);
        out.close();
        return file;
    }

    /**
     * Encodes 16-bit samples little-endian, low byte first: 1000 (0x03E8) becomes E8 then 03.
     */
    private static byte[] pcm(short... samples) {
        byte[] bytes = new byte[samples.length * 2];
        for (int i = 0; i < samples.length; i++) {
            bytes[2 * i] = (byte) samples[i];
            bytes[2 * i + 1] = (byte) (samples[i] >> 8);
        }
        return bytes;
    }

    // MEDIA-15: a clip is transcoded from its source to its output, sizes follow the format, PCM tracks mix, ffmpeg gets a cut in seconds
    @Test
    public void clipIsProcessed() throws Exception {
        // The source is plain text bytes. The test still expects the transcode to succeed and
        // write them to the target unchanged.
        byte[] clip = "made-up clip bytes".getBytes("UTF-8");
        File source = write("clip.mp4", clip);
        File target = new File(source.getParent(), "out.mp4");
        final List<String> events = new ArrayList<String>();
        assertTrue(VideoUtils.transcodeVideo(target.getPath(), source.getPath(), new MediaTranscoder.TranscodeListener() {
            @Override
            public void onTranscodeCompleted() {
                events.add("completed");
            }

            @Override
            public void onProgress(double progress) {
                events.add("progress " + progress);
            }

            @Override
            public void onTranscodeCanceled() {
            }

            @Override
            public void onTranscodeFailed(Exception exception) {
                events.add("failed");
            }
        }));
        assertEquals("[progress 0.0, progress 1.0, completed]", events.toString());
        assertArrayEquals(clip, FileUtils.readBytes(target));

        // A 1920×1080 input gives {540, 960} under Resolution540Format, and a 1080×1920 input
        // gives {480, 270} under SquareFormat(480).
        assertArrayEquals(new int[]{540, 960}, VideoUtils.computeVideoSize(new Resolution540Format(), 1920, 1080));
        assertArrayEquals(new int[]{480, 270}, VideoUtils.computeVideoSize(new SquareFormat(480), 1080, 1920));

        File a = write("a.pcm", pcm((short) 1000, (short) -2000, (short) 300));
        File b = write("b.pcm", pcm((short) 3000, (short) 4000, (short) -300));
        File mixed = new File(a.getParent(), "mix.pcm");
        // With weights 0.5 and 0.5 each output sample is half the sum: (1000+3000)/2 = 2000,
        // (-2000+4000)/2 = 1000, (300-300)/2 = 0.
        assertTrue(AudioProcessor.mixAudio(a.getPath(), b.getPath(), mixed.getPath(), false, 0.5f, 0.5f, 0));
        assertArrayEquals(pcm((short) 2000, (short) 1000, (short) 0), FileUtils.readBytes(mixed));

        // cutVideo is expected to return false here, but it must still log its command first. 1500
        // and 4000 milliseconds appear as "-ss 1.5" and "-to 4.0" seconds.
        assertFalse(new FFmpegManager().cutVideo(source.getPath(), target.getPath(), 1500, 4000));
        String command = ShadowLog.getLogsForTag(FFmpegBridge.TAG).get(0).msg;
        assertTrue(command, command.contains("-ss 1.5 ") && command.contains("-to 4.0 "));
    }
}
