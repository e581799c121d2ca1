/*
 * The constructor configures and starts a MediaCodec AAC-LC encoder from AudioConstants. If that
 * fails, it reports the error and leaves codec null, so encode returns empty arrays. encode queues
 * one input buffer of PCM and moves the timestamp on by that PCM's duration. It then drains every
 * ready output buffer without waiting and puts a 7-byte ADTS header before each frame. release
 * stops the codec, after which encode returns empty arrays.
 */
package com.dianping.video.util;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import com.dianping.video.audio.AudioConstants;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Encodes mono 16-bit PCM at 44.1 kHz to AAC-LC with the platform's encoder; each frame comes out
 * with its ADTS header, ready to be written to an .aac file.
 */
public class AacEncoder {
    /**
     * Index 4 in the ADTS sampling-frequency table means 44100 Hz.
     */
    private static final int SAMPLE_RATE_INDEX_44100 = 4;

    private MediaCodec codec;
    private final MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
    /**
     * Running presentation time of the next input, in microseconds.
     */
    private long presentationTimeUs;

    public AacEncoder() {
        try {
            MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC,
                    AudioConstants.SAMPLE_RATE, AudioConstants.MONO_CHANNEL_COUNT);
            format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
            // Kilobits to bits per second.
            format.setInteger(MediaFormat.KEY_BIT_RATE, AudioConstants.BITRATE_64K * 1000);
            codec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
            codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            codec.start();
        } catch (IOException | RuntimeException e) {
            ErrorReporter.getInstance().report(e);
            codec = null;
        }
    }

    /**
     * Feeds the PCM bytes and returns the ADTS frames the encoder has ready (maybe none yet).
     */
    public byte[] encode(byte[] pcm) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (codec == null) {
            return out.toByteArray();
        }
        // Waits up to TIMEOUT_MS milliseconds, converted to microseconds. If no buffer frees up,
        // nothing is queued and output is only drained.
        int inputIndex = codec.dequeueInputBuffer(AudioConstants.TIMEOUT_MS * 1000L);
        if (inputIndex >= 0) {
            ByteBuffer input = codec.getInputBuffer(inputIndex);
            input.clear();
            // Only as many bytes as the input buffer has room for are queued.
            int length = Math.min(pcm.length, input.remaining());
            input.put(pcm, 0, length);
            codec.queueInputBuffer(inputIndex, 0, length, presentationTimeUs, 0);
            // Long arithmetic keeps 1000000*length from overflowing. Queuing a tenth of
            // BYTES_PER_SECOND adds 100000 µs.
            presentationTimeUs += 1000000L * length / AudioConstants.BYTES_PER_SECOND;
        }
        int outputIndex;
        // A timeout of 0 polls; any negative status, such as try-again or format-changed, ends the
        // drain.
        while ((outputIndex = codec.dequeueOutputBuffer(info, 0)) >= 0) {
            // The codec-config buffer is skipped because each ADTS header carries that
            // configuration.
            if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0 && info.size > 0) {
                ByteBuffer output = codec.getOutputBuffer(outputIndex);
                byte[] frame = new byte[info.size + 7];
                writeAdtsHeader(frame, frame.length);
                output.position(info.offset);
                output.get(frame, 7, info.size);
                out.write(frame, 0, frame.length);
            }
            // Every dequeued buffer is released, skipped ones included.
            codec.releaseOutputBuffer(outputIndex, false);
        }
        return out.toByteArray();
    }

    /**
     * The 7-byte ADTS header of an AAC-LC, 44.1 kHz, mono frame of the given length (header included).
     */
    static void writeAdtsHeader(byte[] frame, int length) {
        int profile = 2;
        int channels = AudioConstants.MONO_CHANNEL_COUNT;
        frame[0] = (byte) 0xFF;
        // 0xFFF sync word, MPEG-2 ID, layer 0, no CRC, which gives 0xF9.
        frame[1] = (byte) 0xF9;
        // Profile field is object type minus 1 (LC gives 1). Mono gives 64+16+0 = 0x50.
        frame[2] = (byte) (((profile - 1) << 6) + (SAMPLE_RATE_INDEX_44100 << 2) + (channels >> 2));
        // The 13-bit length is split: 2 bits here, 8 in byte 4, 3 in byte 5. For 371 the bytes are
        // 0, 46 and 3<<5|0x1F = 127.
        frame[3] = (byte) (((channels & 3) << 6) + (length >> 11));
        frame[4] = (byte) ((length & 0x7FF) >> 3);
        // The 0x1F here and the 0xFC below set buffer fullness to 0x7FF, with one raw data block
        // per frame.
        frame[5] = (byte) (((length & 7) << 5) + 0x1F);
        frame[6] = (byte) 0xFC;
    }

    public void release() {
        if (codec != null) {
            // codec is cleared so a second release does nothing.
            codec.stop();
            codec.release();
            codec = null;
        }
    }
}
