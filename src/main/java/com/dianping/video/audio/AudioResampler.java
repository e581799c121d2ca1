/*
 * The constructor does all the work. It reads source frames, writes interpolated frames until
 * input ends or maxFrames frames are written, then flushes. It keeps two source frames, current
 * and next, and a fractional position between them. Each output frame moves the position on by
 * srcRate/dstRate. Each whole step moves next into current and reads a new next.
 */
package com.dianping.video.audio;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Resamples interleaved PCM from one sample rate to another by linear interpolation, on
 * construction. Samples are 1 or 2 bytes, in EndianConfig's byte order.
 */
public class AudioResampler {

    /**
     * @param attenuation dB taken off the signal (0 keeps it)
     * @param dither      not used: the output is not dithered
     * @param twoPass     not used: one pass is made
     */
    public AudioResampler(InputStream in, OutputStream out, int srcRate, int dstRate, int srcBytesPerSample,
                          int dstBytesPerSample, int channels, int maxFrames, double attenuation, int dither,
                          boolean twoPass) throws IOException {
        InputStream input = new BufferedInputStream(in);
        OutputStream output = new BufferedOutputStream(out);
        // Turns dB into a linear factor: 0 gives 1, and 6 gives 10^-0.3, about 0.501.
        double gain = Math.pow(10, -attenuation / 20);
        // Source frames per output frame. 22050 to 44100 gives 0.5, so each source frame lands in
        // two outputs; 44100 to 22050 gives 2.0.
        double step = (double) srcRate / dstRate;
        int[] current = new int[channels];
        boolean haveCurrent = readFrame(input, srcBytesPerSample, current);
        int[] next = new int[channels];
        // A next frame is read only when a current frame exists.
        boolean haveNext = haveCurrent && readFrame(input, srcBytesPerSample, next);
        double position = 0;
        long written = 0;
        // maxFrames counts frames, one sample per channel each, not single samples.
        while (haveCurrent && written < maxFrames) {
            for (int c = 0; c < channels; c++) {
                // For the last source frame there is no next frame, so its value is held instead
                // of interpolated.
                double value = haveNext ? current[c] + (next[c] - current[c]) * position : current[c];
                writeSample(output, dstBytesPerSample, (int) Math.round(value * gain));
            }
            written++;
            position += step;
            // With step 2.0 the position reaches 2, so two shifts run and every other source frame
            // is skipped.
            while (position >= 1 && haveCurrent) {
                position -= 1;
                System.arraycopy(next, 0, current, 0, channels);
                // Current becomes valid only if next was, so the loop ends after the last source
                // frame has been used.
                haveCurrent = haveNext;
                haveNext = haveNext && readFrame(input, srcBytesPerSample, next);
            }
        }
        output.flush();
    }

    private static boolean readFrame(InputStream in, int bytesPerSample, int[] frame) throws IOException {
        for (int c = 0; c < frame.length; c++) {
            if (bytesPerSample == 1) {
                int b = in.read();
                if (b < 0) {
                    return false;
                }
                // 8-bit samples are unsigned around 128 and are moved to the 16-bit range: 255
                // gives 32512, 0 gives -32768.
                frame[c] = (b - 128) << 8;
            } else {
                int b0 = in.read();
                int b1 = in.read();
                // Only the second read is checked. Input that ends inside a sample or a frame ends
                // reading.
                if (b1 < 0) {
                    return false;
                }
                // The short cast sign-extends, so bytes FF FE in big-endian order give -2.
                frame[c] = EndianConfig.bigEndian ? (short) ((b0 << 8) | b1) : (short) ((b1 << 8) | b0);
            }
        }
        return true;
    }

    private static void writeSample(OutputStream out, int bytesPerSample, int value) throws IOException {
        // Clamping after gain and rounding keeps the value within 16 bits.
        value = Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, value));
        if (bytesPerSample == 1) {
            // Reverses the 8-bit mapping on read: -32768 gives 0.
            out.write((value >> 8) + 128);
        } else if (EndianConfig.bigEndian) {
            out.write(value >> 8);
            // OutputStream.write keeps only the low 8 bits, so value>>8 and value give the high
            // and low bytes.
            out.write(value);
        } else {
            out.write(value);
            out.write(value >> 8);
        }
    }
}
