/*
 * Decodes the audio of one media file into raw PCM in a file, optionally limited to a time range
 * and converted to a chosen sample width, channel count and sample rate. decode() opens the source
 * with MediaExtractor, picks a track, configures a MediaCodec decoder and hands both to
 * decodeTrack, which uses them and then releases them. decodeTrack feeds samples to the decoder
 * and passes each decoded chunk through convertBitWidth and then convertChannels before writing
 * it. After the loop it calls resampleFile when the decoder's rate differs from the wanted rate.
 * The chained setters must be called before decode(); a rate or channel count left unset is filled
 * in from the decoder while decoding.
 */
package com.dianping.video.audio;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.util.Log;

import com.dianping.video.audio2.AudioManager2;
import com.dianping.video.util.AudioUtils;
import com.dianping.video.util.ByteUtil;
import com.dianping.video.util.ErrorReporter;
import com.dianping.video.util.FileUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Each instance holds one source and output pair; sampleRate and channelCount are overwritten
 * during decoding when not positive, so a reused instance keeps the values taken from its first
 * decode.
 */
public class AudioDecoder {
    private static final String LOG_TAG = "AudioDecodeFactory";
    /**
     * When true, the first track whose MIME starts with "audio/" is used and the cut-off becomes
     * that track's whole duration; when false, track 0 is used and endTimeUs is capped at the
     * track duration.
     */
    private boolean selectAudioTrack;
    /**
     * Wanted output rate in Hz; zero or less means keep the decoder's rate, which also skips
     * resampling.
     */
    private int sampleRate;
    /**
     * Wanted output channels; zero or less means keep the decoder's count, and only 1 and 2 are
     * converted between.
     */
    private int channelCount;
    /**
     * Wanted sample width in bits; divided by 8 to get the byte width, and only byte widths 1 and
     * 2 are converted.
     */
    private int bitWidth = 16;
    /**
     * Set when a write or the close of the output stream fails; reset at the start of each
     * decode() and read for its result.
     */
    private boolean writeFailed;
    /**
     * Decoded chunks are dropped while the newest queued sample time is below this value.
     */
    private long startTimeUs;
    /**
     * Used as the cut-off only when selectAudioTrack is false, and then capped at the track
     * duration.
     */
    private long endTimeUs;

    private String sourcePath;
    private String outputPath;

    /**
     * Paths are only stored here; the source is opened in decode(), and the output file is written
     * by decodeTrack and may be replaced by resampleFile.
     */
    public AudioDecoder(String sourcePath, String outputPath) {
        this.sourcePath = sourcePath;
        this.outputPath = outputPath;
    }

    public AudioDecoder setSelectAudioTrack(boolean selectAudioTrack) {
        this.selectAudioTrack = selectAudioTrack;
        return this;
    }

    public AudioDecoder setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
        return this;
    }

    public AudioDecoder setChannelCount(int channelCount) {
        this.channelCount = channelCount;
        return this;
    }

    public AudioDecoder setBitWidth(int bitWidth) {
        this.bitWidth = bitWidth;
        return this;
    }

    /**
     * Both values are in microseconds and are compared with the extractor's sample times.
     */
    public AudioDecoder setTimeRange(long startTimeUs, long endTimeUs) {
        this.startTimeUs = startTimeUs;
        this.endTimeUs = endTimeUs;
        return this;
    }

    //暂时不处理多音轨
    public boolean decode() {
        // Returns false if the source can't be opened, the chosen track isn't audio, no decoder
        // can be configured, or writing the output fails. Otherwise it returns true, and a failing
        // loop step ends decoding early.
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(sourcePath);
        } catch (java.lang.Exception e) {
            e.printStackTrace();
            extractor.release();
            return false;
        }

        int trackIndex = 0;
        long extractorDurationUs = endTimeUs;
        // If no track is audio, trackIndex stays 0 and the MIME check further down returns false.
        if (selectAudioTrack) {
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = "";
                if (format.containsKey(MediaFormat.KEY_MIME)) {
                    mime = format.getString(MediaFormat.KEY_MIME);
                }
                if (!ByteUtil.isEmpty(mime)) {
                    if (mime.startsWith("audio/")) {
                        trackIndex = i;
                        break;
                    }
                }
            }
        }

        // Defaults used when the track format lacks these keys; the decoder's output format can
        // replace them later.
        int newSampleRate = 44100;
        int newChannelCount = 1;
        long trackDurationUs = 0L;
        String mime = "";
        MediaFormat newFormat = null;
        try {
            newFormat = extractor.getTrackFormat(trackIndex);
            if (newFormat.containsKey(MediaFormat.KEY_SAMPLE_RATE)) {
                newSampleRate = newFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
            }
            if (newFormat.containsKey(MediaFormat.KEY_CHANNEL_COUNT)) {
                newChannelCount = newFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
            }
            if (newFormat.containsKey(MediaFormat.KEY_DURATION)) {
                trackDurationUs = newFormat.getLong(MediaFormat.KEY_DURATION);
            }
            if (newFormat.containsKey(MediaFormat.KEY_MIME)) {
                mime = newFormat.getString(MediaFormat.KEY_MIME);
            }
        } catch (java.lang.Exception e) {
            e.printStackTrace();
            ErrorReporter.getInstance().report(e);
            extractor.release();
            return false;
        }
        // Example: with selectAudioTrack false, endTimeUs 5,000,000 and a 3,000,000 µs track, the
        // cut-off becomes 3,000,000.
        if (selectAudioTrack) {
            extractorDurationUs = trackDurationUs;
        } else {
            if (endTimeUs > trackDurationUs) {
                extractorDurationUs = trackDurationUs;
            }
        }
        Log.d(LOG_TAG, "Track info: mime:" + mime + " 采样率sampleRate:" + newSampleRate + " channels:" + newChannelCount + " duration:" + trackDurationUs);
        final String finalMime;
        if (!ByteUtil.isEmpty(mime)) {
            if (mime.startsWith("audio/")) {
                // The rewritten MIME is also put into the format, so createDecoderByType and
                // configure see the same type.
                if (mime.equals("audio/ffmpeg")) {
                    finalMime = "audio/mpeg";
                    newFormat.setString(MediaFormat.KEY_MIME, finalMime);
                } else {
                    finalMime = mime;
                }
            } else {
                extractor.release();
                return false;
            }
        } else {
            extractor.release();
            return false;
        }

        MediaCodec decoder = null;
        try {
            decoder = MediaCodec.createDecoderByType(finalMime);
            // No surface, no crypto and flags 0 configure the codec as a decoder whose output is
            // read from its buffers.
            decoder.configure(newFormat, null, null, 0);
        } catch (java.lang.Exception e) {
            e.printStackTrace();
            ErrorReporter.getInstance().report(e);
            if (null != decoder) {
                decoder.release();
            }
            extractor.release();
            return false;
        }

        // Cleared here because decodeTrack only ever sets it, so a value from an earlier call must
        // not leak into this result.
        writeFailed = false;
        decodeTrack(extractor, decoder, outputPath, newSampleRate, newChannelCount, startTimeUs, extractorDurationUs, trackIndex);
        return !writeFailed;
    }

    /**
     * After the loop it stops and releases the decoder and releases the extractor, so the caller
     * must not use either afterwards.
     */
    private void decodeTrack(MediaExtractor extractor, MediaCodec decoder, String outputPath, int newSampleRate, int newChannelCount, long startTimeUs, long durationUs, int trackIndex) {
        ByteBuffer[] decoderInputBuffers;
        ByteBuffer[] decoderOutputBuffers;
        MediaCodec.BufferInfo decoderOutputBufferInfo;
        // A 100 µs timeout makes both dequeue calls poll rather than block, so input and output
        // alternate within each pass.
        final long kTimeOutUs = 100;
        long lastOutputTimeMs = System.currentTimeMillis();
        long repeatLastOutputTimeLimitMs = 1000;

        BufferedOutputStream outputStream = null;
        boolean sawInputEOS = false;
        boolean sawOutputEOS = false;
        long presentationTimeUs = 0;
        MediaFormat newFormat = null;
        // Read before start() only for the sample width; if the key is missing resultByteNumber
        // stays 0 and convertBitWidth passes chunks through unchanged until a format-change event
        // supplies a width.
        try {
            newFormat = decoder.getOutputFormat();
        } catch (java.lang.Exception e) {
            e.printStackTrace();
        }
        int resultByteNumber = 0;
        if (null != newFormat) {
            int resultBitWidth = 0;
            if (newFormat.containsKey("bit-width")) {
                resultBitWidth = newFormat.getInteger("bit-width");
            }
            resultByteNumber = resultBitWidth / 8;
        }

        // The buffer arrays are indexed by the indices that dequeueInputBuffer and
        // dequeueOutputBuffer return; the track must be selected before readSampleData can return
        // its samples.
        decoder.start();
        decoderInputBuffers = decoder.getInputBuffers();
        decoderOutputBuffers = decoder.getOutputBuffers();
        extractor.selectTrack(trackIndex);

        decoderOutputBufferInfo = new MediaCodec.BufferInfo();

        outputStream = FileUtils.openBufferedOutputStream(outputPath);

        // The loop ends once the output end-of-stream flag has been seen.
        while (!sawOutputEOS) {

            // nowMs keeps the previous mark until more than repeatLastOutputTimeLimitMs have
            // passed, so lastOutputTimeMs advances only in steps longer than one second.
            long nowMs = System.currentTimeMillis();
            if (nowMs - lastOutputTimeMs <= repeatLastOutputTimeLimitMs) {
                nowMs = lastOutputTimeMs;
            }
            try {
                // Once input end-of-stream has been queued no input buffer is requested again
                // (-1), and the loop only drains output.
                int inputIndex = sawInputEOS ? -1 : decoder.dequeueInputBuffer(kTimeOutUs);
                if (inputIndex >= 0) {
                    ByteBuffer dstBuf = decoderInputBuffers[inputIndex];
                    int sampleSize = extractor.readSampleData(dstBuf, 0 /* offset */);
                    // A negative size means the extractor has no more samples; an empty buffer is
                    // queued with the end-of-stream flag so the decoder flushes and later marks
                    // its output end-of-stream.
                    if (sampleSize < 0) {
                        sawInputEOS = true;
                        sampleSize = 0;
                    } else {
                        // presentationTimeUs holds the time of the newest sample handed to the
                        // decoder, not of the output chunk, and it is what the start and end
                        // checks below compare.
                        presentationTimeUs = extractor.getSampleTime();
                    }
                    decoder.queueInputBuffer(
                            inputIndex,
                            0 /* offset */,
                            sampleSize,
                            presentationTimeUs,
                            sawInputEOS ? MediaCodec.BUFFER_FLAG_END_OF_STREAM : 0);

                    if (!sawInputEOS) {
                        extractor.advance();
                    }
                }

                int outputIndex = decoder.dequeueOutputBuffer(decoderOutputBufferInfo, kTimeOutUs);
                if (outputIndex >= 0) {
                    ByteBuffer buf = decoderOutputBuffers[outputIndex];
                    // Copies size bytes from the buffer, which is then returned to the codec at
                    // once so it can be reused while the copy is converted and written.
                    byte[] chunk = new byte[decoderOutputBufferInfo.size];
                    buf.get(chunk);
                    buf.clear();
                    decoder.releaseOutputBuffer(outputIndex, false);
                    // Checked before the time tests, so a last chunk that is skipped by the start
                    // check still ends the loop.
                    if ((decoderOutputBufferInfo.flags
                            & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        sawOutputEOS = true;
                    }
                    if (chunk.length > 0 && null != outputStream) {
                        // continue skips the write and the end check for this chunk.
                        if (presentationTimeUs < startTimeUs) {
                            lastOutputTimeMs = nowMs;
                            continue;
                        }
                        // Width is converted first, and channels are then converted at the target
                        // width. Example: mono 16-bit decoder output, bitWidth 8, channelCount 2:
                        // a 4-byte chunk becomes 2 bytes, then 4 bytes.
                        chunk = convertBitWidth(resultByteNumber, bitWidth / 8, chunk);

                        // Fills in an unset channel count from the decoder on the first chunk that
                        // is written.
                        if (channelCount <= 0) {
                            channelCount = newChannelCount;
                        }
                        chunk = convertChannels(newChannelCount, channelCount, bitWidth / 8, chunk);
                        try {
                            outputStream.write(chunk);
                        } catch (java.lang.Exception e) {
                            e.printStackTrace();
                            ErrorReporter.getInstance().report(e);
                            // break leaves the loop; the stream is still closed and the codec and
                            // extractor still released below.
                            writeFailed = true;
                            break;
                        }
                    }

                    // Example: with durationUs 3,000,000, once the newest queued sample passes
                    // that time the chunk just written is kept and the loop stops without waiting
                    // for output end-of-stream.
                    if (presentationTimeUs > durationUs) {
                        lastOutputTimeMs = nowMs;
                        break;
                    }
                } else {
                    switch (outputIndex) {
                        case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
                            // Indices returned after this event refer to the new buffer array, so
                            // the old array must not be used.
                            decoderOutputBuffers = decoder.getOutputBuffers();
                            Log.d(LOG_TAG, "MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED[AudioDecoder]" + "output buffers have changed.");
                            break;
                        case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
                            // The new rate, channel count and byte width apply to all later
                            // chunks, and the rate decides whether the file is resampled after the
                            // loop.
                            MediaFormat outFormat = decoder.getOutputFormat();
                            if (outFormat.containsKey(MediaFormat.KEY_SAMPLE_RATE)) {
                                newSampleRate = outFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
                            }
                            if (outFormat.containsKey(MediaFormat.KEY_CHANNEL_COUNT)) {
                                newChannelCount = outFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
                            }
                            int newBitWidth = 0;
                            if (outFormat.containsKey("bit-width")) {
                                newBitWidth = outFormat.getInteger("bit-width");
                            }
                            // A missing bit-width key gives 0 here, so later chunks pass through
                            // convertBitWidth unchanged.
                            resultByteNumber = newBitWidth / 8;
                            Log.d(LOG_TAG, "MediaCodec.INFO_OUTPUT_FORMAT_CHANGED [AudioDecoder]" + "output format has changed to " + decoder.getOutputFormat());
                            Log.d(LOG_TAG, "sampleRate:" + newSampleRate + "    channelCount:" + newChannelCount + "   byteNumber:" + resultByteNumber);

                            break;
                        default:
                            Log.d(LOG_TAG, "error [AudioDecoder] dequeueOutputBuffer returned " + outputIndex);
                            break;
                    }
                }
                lastOutputTimeMs = nowMs;
            } catch (java.lang.Exception e) {
                // Any exception in a loop step stops decoding; the bytes already written stay in
                // the file and writeFailed is left as it was.
                e.printStackTrace();
                ErrorReporter.getInstance().report(e);
                break;
            }
        }
        // Closing flushes the buffered bytes, so a failure here counts as a failed write.
        if (outputStream != null) {
            try {
                outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
                writeFailed = true;
            }
        }
        if (channelCount <= 0) {
            channelCount = newChannelCount;
        }

        // An unset rate takes the decoder's rate, so the comparison below is then false and no
        // resampling happens.
        if (sampleRate <= 0) {
            sampleRate = newSampleRate;
        }
        if (newSampleRate != sampleRate) {
            // Uses the rate from the latest format change, with channelCount and bitWidth as
            // already applied to the file.
            resampleFile(newSampleRate, outputPath);
        }

        if (null != decoder) {
            decoder.stop();
            decoder.release();
        }
        if (null != extractor) {
            extractor.release();
        }
    }

    /**
     * Resamples from newSampleRate to sampleRate with channelCount channels, with the same byte
     * width in and out. It writes oldPath + "new" and then renames that over oldPath.
     */
    private void resampleFile(int newSampleRate, String oldPath) {
        // A failure in this method is reported but does not set writeFailed, so decode() can still
        // return true with the file left at the decoder's rate.
        String newPath = oldPath + "new";
        File oldFile = new File(oldPath);
        File newFile = new File(newPath);
        FileInputStream fis = null;
        FileOutputStream fos = null;
        try {
            fis = new FileInputStream(oldFile);
            fos = new FileOutputStream(newFile);
            // resample to the configured rate and channel count
            new AudioResampler(fis, fos, newSampleRate, sampleRate, bitWidth / 8,
                    bitWidth / 8, channelCount, Integer.MAX_VALUE,
                    0.0, 0, true);
            // Both streams are closed before the rename so the new file is complete; closeQuietly
            // in finally covers the error path.
            fis.close();
            fos.close();

            FileUtils.renameFile(newPath, oldPath);
        } catch (java.io.IOException e) {
            e.printStackTrace();
            ErrorReporter.getInstance().report(e);
        } finally {
            FileUtils.closeQuietly(fis);
            FileUtils.closeQuietly(fos);
        }
    }

    /**
     * 假定byte data里放的都是音频数据，并且转化前后位宽都是整数
     */
    private byte[] convertBitWidth(int src, int dst, byte[] data) {
        // src and dst are byte widths; any pair other than 1→2 or 2→1, including a src of 0 from a
        // format without bit-width, returns data unchanged.
        if (src == dst) {
            return data;
        }

        int dataSize = data.length;

        switch (src) {
            case 1:
                switch (dst) {
                    case 2:
                        // Each signed byte becomes a 16-bit value times 256, e.g. 16 → 4096 and -1
                        // → -256, stored as two bytes whose order is chosen by
                        // EndianConfig.bigEndian; the helper used depends on
                        // AudioManager2.processing.
                        byte[] newData8To16 = new byte[dataSize * 2];
                        for (int i = 0; i < dataSize; i++) {
                            short newPerValue = (short) (data[i] * 256);
                            byte[] newPerByte;
                            if (AudioManager2.processing) {
                                newPerByte = new byte[2];
                                AudioUtils.getBytes(newPerValue, EndianConfig.bigEndian, newPerByte);
                            } else {
                                //简单的乘以256
                                newPerByte = ByteUtil.shortToBytes(newPerValue, EndianConfig.bigEndian);
                            }
                            newData8To16[2 * i] = newPerByte[0];
                            newData8To16[2 * i + 1] = newPerByte[1];
                        }
                        data = newData8To16;
                    default:
                        break;
                }
                break;
            case 2:
                switch (dst) {
                    case 1:
                        // Each byte pair is read as one short and divided by 256, truncating
                        // toward zero, e.g. 4096 → 16 and -300 → -1; an odd trailing byte is
                        // dropped.
                        byte[] newData16To8 = new byte[dataSize / 2];
                        for (int i = 0; i < dataSize / 2; i++) {
                            if (AudioManager2.processing) {
                                short sh = AudioUtils.getShort(data[2 * i], data[2 * i + 1], EndianConfig.bigEndian);
                                newData16To8[i] = (byte) (sh / 256);
                            } else {
                                short sh = ByteUtil.bytesToShort(data[2 * i], data[2 * i + 1], EndianConfig.bigEndian);
                                newData16To8[i] = (byte) (sh / 256);
                            }
                        }
                        data = newData16To8;
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
        return data;
    }

    /**
     * 假定byte data里放的都是音频数据，并且转化前后通道数都是整数
     */
    private static byte[] convertChannels(int src, int dst, int bitWidth, byte[] data) {
        // bitWidth here is bytes per sample; widths other than 1 and 2, and channel pairs other
        // than 1→2 and 2→1, return data unchanged.
        if (src == dst) {
            return data;
        }
        switch (bitWidth) {
            case 1:
            case 2:
                break;
            default:
                return data;
        }
        int dataSize = data.length;
        switch (src) {
            case 1:
                switch (dst) {
                    case 2:
                        byte[] newData1To2 = new byte[dataSize * 2];
                        switch (bitWidth) {
                            case 1:
                                // Each 8-bit sample is copied to both channels: [a, b] → [a, a, b,
                                // b].
                                for (int i = 0; i < dataSize; i++) {
                                    byte perValue = data[i];
                                    newData1To2[2 * i] = perValue;
                                    newData1To2[2 * i + 1] = perValue;
                                }
                                break;
                            case 2:
                                // i steps over one 2-byte sample, which is written at 2i and again
                                // at 2i+2: [a0, a1, b0, b1] → [a0, a1, a0, a1, b0, b1, b0, b1].
                                for (int i = 0; i < dataSize; i = i + 2) {
                                    byte left = data[i];
                                    byte right = data[i + 1];
                                    newData1To2[2 * i] = left;
                                    newData1To2[2 * i + 1] = right;
                                    newData1To2[2 * i + 2] = left;
                                    newData1To2[2 * i + 3] = right;
                                }
                                break;
                            default:
                                break;
                        }
                        data = newData1To2;
                        break;
                    default:
                        break;
                }
                break;
            case 2:
                switch (dst) {
                    case 1:
                        byte[] newData2To1 = new byte[dataSize / 2];
                        switch (bitWidth) {
                            case 1:
                                for (int i = 0; i < dataSize / 2; i++) {
                                    // The two signed samples of a frame are summed and
                                    // arithmetically shifted right by one, e.g. 100 and 50 → 75,
                                    // and -3 and 0 → -2.
                                    byte mix = (byte) ((short) ((short) (data[i * 2]) + (short) (data[i * 2 + 1])) >> 1);
                                    newData2To1[i] = mix;
                                }
                                break;
                            case 2:
                                // i counts output bytes in steps of 2 while the 4-byte frame is
                                // read from 2i to 2i+3, so for i = 2 bytes 4..7 are averaged into
                                // output bytes 2 and 3; the helper used depends on
                                // AudioManager2.processing.
                                for (int i = 0; i < dataSize / 2; i = i + 2) {
                                    byte[] mix;
                                    if (AudioManager2.processing) {
                                        mix = new byte[2];
                                        AudioUtils.averageShortByteArray(data[2 * i], data[2 * i + 1], data[2 * i + 2], data[2 * i + 3], EndianConfig
                                                .bigEndian, mix);
                                    } else {
                                        mix = ByteUtil.mixToBytes(data[2 * i], data[2 * i + 1], data[2 * i + 2], data[2 * i + 3], EndianConfig
                                                .bigEndian);
                                    }
                                    newData2To1[i] = mix[0];
                                    newData2To1[i + 1] = mix[1];
                                }
                                break;
                            default:
                                break;
                        }
                        data = newData2To1;
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }

        return data;
    }
}
