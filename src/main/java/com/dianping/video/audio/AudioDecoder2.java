/*
 * Decodes the first audio track of a media file into a raw PCM file at destPath, keeping only
 * samples between two microsecond timestamps. decodeToPcm opens a MediaExtractor, reads the track
 * format and builds a MediaCodec decoder, then passes both to runDecodeLoop, which takes ownership
 * of them. The loop feeds compressed samples in and drains decoded chunks out. Each chunk is
 * converted to 2 bytes per sample and one channel before it is appended to the file. When the
 * decoder's output rate is not 44100 Hz, the finished file is then resampled to 44100 Hz in place.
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
 * Stateless holder of static helpers; the private constructor keeps it from being instantiated.
 */
public class AudioDecoder2 {
    private static final String logTag = "DecodeEngine";
    private AudioDecoder2() {

    }
    /*
     * 返回：false，初始化失败；true，初始化成功
     */
    public static boolean decodeToPcm(String videoFilePath, String destPath, long locationPos, long locationLatest,
            boolean noTrim, long[] duration) {
        //音轨抽取器
        MediaExtractor audioExtractor = new MediaExtractor();

        // Every early return below first releases the extractor, because ownership passes to
        // runDecodeLoop only once the decoder is configured.
        try {
            audioExtractor.setDataSource(videoFilePath);
        } catch (Exception e) {
            e.printStackTrace();
            audioExtractor.release();
            return false;
        }
        // The first track whose mime starts with "audio/" is taken, and track 0 is kept when none
        // matches.
        int track = 0;
        //先提取音轨
        for (int i = 0; i < audioExtractor.getTrackCount(); i++) {
            MediaFormat format = audioExtractor.getTrackFormat(i);
            String mime;
            if (format.containsKey(MediaFormat.KEY_MIME)) {
                mime = format.getString(MediaFormat.KEY_MIME);
            } else {
                mime = "";
            }
            if (!ByteUtil.isEmpty(mime) && mime.startsWith("audio/")) {
                track = i;
                break;
            }
        }

        // These defaults stand when the track format lacks a key, so a format without a sample
        // rate is treated as 44100 Hz mono.
        int sampleRate = 44100;
        int channel = 1;
        long trackDuration = 0;
        String mime = "";
        MediaFormat audioFormat;
        try {
            audioFormat = audioExtractor.getTrackFormat(track);
            if (audioFormat.containsKey(MediaFormat.KEY_SAMPLE_RATE)) {
                sampleRate = audioFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE); //采样率
            }
            if (audioFormat.containsKey(MediaFormat.KEY_CHANNEL_COUNT)) {
                channel = audioFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT); //声道数
            }
            if (audioFormat.containsKey(MediaFormat.KEY_DURATION)) {
                trackDuration = audioFormat.getLong(MediaFormat.KEY_DURATION); //时长
            }
            if (audioFormat.containsKey(MediaFormat.KEY_MIME)) {
                mime = audioFormat.getString(MediaFormat.KEY_MIME);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.getInstance().report(e);
            audioExtractor.release();
            return false;
        }

        // Picks the end timestamp in microseconds. With noTrim it is the whole track; otherwise
        // the caller's end is capped at the track length. For example, a 12000000 end on a
        // 10000000 track becomes 10000000.
        long endTime = trackDuration;
        if (!noTrim) {
            if (locationLatest > endTime) {
                locationLatest = endTime;
            }
        } else {
            locationLatest = endTime;
        }

        // duration is an optional out-parameter; its first slot receives the track length in
        // microseconds, even when setup fails later.
        if (duration != null) {
            duration[0] = trackDuration;
        }
        Log.d(logTag, "Track info: mime:" + mime + " 采样率sampleRate:" + sampleRate +
                " channels:" + channel + " duration:" + trackDuration);

        MediaCodec audioCodec = null;
        if (!ByteUtil.isEmpty(mime) && mime.startsWith("audio/")) {
            // A track reporting "audio/ffmpeg" is decoded as "audio/mpeg", and the format is
            // rewritten so configure sees the same type.
            if (mime.equals("audio/ffmpeg")) {
                mime = "audio/mpeg";
                audioFormat.setString(MediaFormat.KEY_MIME, mime);
            }
            //创建解码器，并指定文件格式
            try {
                audioCodec = MediaCodec.createDecoderByType(mime);
                //配置解码器
                audioCodec.configure(audioFormat, null, null, 0);
            } catch (Exception e) {
                e.printStackTrace();
                ErrorReporter.getInstance().report(e);
                if (audioCodec != null) {
                    audioCodec.release();
                }
                audioExtractor.release();
                return false;
            }
        } else {
            audioExtractor.release();
            return false;
        }

        //开始解码
        runDecodeLoop(audioExtractor, audioCodec, destPath, sampleRate, channel, locationPos, locationLatest, track);
        // true only means setup succeeded; failures inside the decode loop are reported but do not
        // change this result.
        return true;
    }

    /**
     * Runs the decode to completion and writes the PCM file. It then stops and releases the codec
     * and releases the extractor, so callers must not reuse either. sampleRate and channel are
     * starting values that a format change from the decoder may replace.
     */
    public static void runDecodeLoop(MediaExtractor audioExtractor,
            MediaCodec audioCodec, String destPath, int sampleRate, int channel, long locationPos, long locationLatest, int track) {
        boolean audioDecoderDoneFlag = false;
        boolean mExtractEnd = false;
        long decodeProgressTime = System.currentTimeMillis(), curTime;

        MediaFormat outputForBitWidth = null;

        ByteBuffer[] audioInputBufferArray = null;
        ByteBuffer[] audioOutputBufferArray = null;

        // MediaCodec timeouts are in microseconds, so both the input wait of 100 below and this
        // output wait of 100 are short polls rather than blocking waits.
        int audioDecodeTimeout = 100;

        // Holds the timestamp of the last sample queued into the decoder, not of the chunk being
        // drained. Both trim checks below compare against it.
        long presentStampUs = 0;

        // Bytes per output sample. It stays 0 when the format has no "bit-width" key, and
        // convertBitWidth then leaves chunks as they are.
        int byteNumber = 0;

        try {
            outputForBitWidth = audioCodec.getOutputFormat();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (outputForBitWidth != null) {
            if (outputForBitWidth.containsKey("bit-width")) {
                // For example, a bit width of 16 gives 2, which matches the target width, so no
                // conversion happens.
                byteNumber = outputForBitWidth.getInteger("bit-width") / 8;
            }
        }

        //audioDecoderDoneFlag 标志当前音频解码状态，
        //当 audioDecoderDoneFlag == true 的时候为解码结束状态

        //启动音频解码器
        audioCodec.start();
        // Buffer arrays are only valid after start(), and the output array is replaced when the
        // codec signals INFO_OUTPUT_BUFFERS_CHANGED.
        audioInputBufferArray = audioCodec.getInputBuffers();
        audioOutputBufferArray = audioCodec.getOutputBuffers();

        //选择音轨
        audioExtractor.selectTrack(track);

        MediaCodec.BufferInfo audioDecodeInfo = new MediaCodec.BufferInfo();
        // A null stream is tolerated: the loop still decodes to the end, but the null check below
        // skips every write.
        BufferedOutputStream pcmCache = FileUtils.openBufferedOutputStream(destPath);

        while (!audioDecoderDoneFlag) {
            curTime = System.currentTimeMillis();
            if (curTime - decodeProgressTime > (1 * 1000)) {
                decodeProgressTime = curTime;
            }
            //从audioExtractor抽取一帧编码数据，接着送给
            //audioCodec解码为PCM数据
            ByteBuffer byteBuffer;
            int sampleSize = 0;

            try {
                // After the end-of-stream input buffer has been queued, no more input is fed and
                // the pass only drains output.
                int decoderIndex = mExtractEnd ? -1 : audioCodec.dequeueInputBuffer(100);
                if (decoderIndex >= 0) {
                    byteBuffer = audioInputBufferArray[decoderIndex];
                    sampleSize = audioExtractor.readSampleData(byteBuffer, 0);

                    // A negative size means the extractor has no samples left. An empty buffer is
                    // queued with the end-of-stream flag and the previous timestamp, and advance()
                    // is skipped.
                    if (sampleSize < 0) {
                        //当前没有解码数据需要送入解码器
                        mExtractEnd = true;
                        sampleSize = 0;
                    } else {
                        //得到此sample的本该出现时间presentStampUs
                        presentStampUs = audioExtractor.getSampleTime();
                    }

                    //将采样数据放入解码器
                    audioCodec.queueInputBuffer(decoderIndex, 0, sampleSize, presentStampUs,
                            mExtractEnd ? MediaCodec.BUFFER_FLAG_END_OF_STREAM : 0);

                    //已经成功将数据送入audioDecode解码器
                    if (!mExtractEnd) {
                        //移动到下一采样点
                        audioExtractor.advance();
                    }
                }

                //audioCodec 解码准备就绪的数据
                int outIndex = audioCodec.dequeueOutputBuffer(audioDecodeInfo, audioDecodeTimeout);
                // Negative indexes are status codes rather than buffers. INFO_TRY_AGAIN_LATER
                // falls to the default branch and is only logged.
                if (outIndex < 0) {
                    switch (outIndex) {
                        case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
                            audioOutputBufferArray = audioCodec.getOutputBuffers();
                            Log.d(logTag, "MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED" + "[AudioDecoder]"
                                    + "output buffers have changed.");
                            break;
                        // Values read here replace the ones used for conversion and for the
                        // resampling decision after the loop. byteNumber is reset first so that a
                        // format without "bit-width" disables width conversion.
                        case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
                            MediaFormat mediaFormat = audioCodec.getOutputFormat();

                            if (mediaFormat.containsKey(MediaFormat.KEY_SAMPLE_RATE)) {
                                sampleRate = mediaFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE); //采样率
                            }
                            if (mediaFormat.containsKey(MediaFormat.KEY_CHANNEL_COUNT)) {
                                channel = mediaFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT); //声道数
                            }
                            byteNumber = 0;
                            if (mediaFormat.containsKey("bit-width")) {
                                byteNumber = mediaFormat.getInteger("bit-width") / 8;
                            }

                            Log.d(logTag, "MediaCodec.INFO_OUTPUT_FORMAT_CHANGED [AudioDecoder]" +
                                    "output format has changed to " + audioCodec.getOutputFormat());
                            Log.d(logTag, "sampleRate:" + sampleRate + "    channelCount:" + channel + "   byteNumber:" + byteNumber);
                            break;

                        default:
                            Log.d(logTag, "error [AudioDecoder] dequeueOutputBuffer returned " + outIndex);
                            break;
                    }
                    // After a status code no chunk is handled in this pass; the next pass dequeues
                    // again.
                    continue;
                }

                ByteBuffer outBuf = audioOutputBufferArray[outIndex];
                // The decoded bytes are copied out before releaseOutputBuffer hands the buffer
                // back to the codec, which may then overwrite it.
                final byte[] chunk = new byte[audioDecodeInfo.size];
                outBuf.get(chunk);
                outBuf.clear();
                audioCodec.releaseOutputBuffer(outIndex, false);

                // The end-of-stream buffer may still carry data, which is written below before the
                // loop exits.
                if ((audioDecodeInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    //调整此标志
                    audioDecoderDoneFlag = true;
                }

                if (chunk.length > 0 && pcmCache != null) {

                    // Chunks are dropped while the last queued timestamp is before the start. For
                    // example, with locationPos 2000000, a chunk drained after queuing a sample at
                    // 1500000 is not written.
                    if (presentStampUs < locationPos) {
                        continue;
                    }

                    byte[] temp = chunk;
                    // Width is normalised to 2 bytes per sample first, because convertPcmFormat is
                    // then called with 2 bytes per sample and 1 target channel, so the file holds
                    // mono 16-bit samples.
                    temp = convertBitWidth(byteNumber, 2, temp);

                    temp = convertPcmFormat(channel, 1, 2, temp);

                    try {
                        // A failed write is only logged; decoding continues with the next chunk.
                        pcmCache.write(temp);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                //当前缓存的音频时间戳超过结束的抽取时间戳，则直接结束抽取
                if (presentStampUs > locationLatest) {
                    // Ends once the last queued timestamp passes the end. The chunk just written
                    // is kept, so output can run slightly past locationLatest.
                    audioDecoderDoneFlag = true;
                    break;
                }
            } catch (Exception e) {
                // A failing pass is reported and the loop goes on with the next one, unless the
                // codec is in an unusable state.
                e.printStackTrace();
                ErrorReporter.getInstance().report(e);
                // Only IllegalStateException ends the loop; any other exception is reported and
                // the next pass runs.
                if (e instanceof IllegalStateException) {
                    break;
                }
            }
        }

        // The stream must be closed, flushing its buffer, before resampleFile reads destPath back.
        if (pcmCache != null) {
            try {
                pcmCache.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Uses the rate from the latest output format change, if any, so a decoder that outputs
        // 44100 Hz skips resampling.
        if (sampleRate != 44100) {
            resampleFile(sampleRate, destPath);
        }
        // The codec is released only after resampling, so both are released on every path once the
        // loop has ended.
        if (audioCodec != null) {
            audioCodec.stop();
            audioCodec.release();
        }
        if (audioExtractor != null) {
            audioExtractor.release();
        }
    }

    /**
     * Resamples destPath into a sibling file named destPath + "new", then renames it over
     * destPath. On IOException the rename is not reached, so the unresampled file stays at
     * destPath.
     */
    private static void resampleFile(int sampleRate, String destPath) {
        String newFile = destPath + "new";
        FileInputStream fis = null;
        FileOutputStream fos = null;
        try {
            fis = new FileInputStream(new File(destPath));
            fos = new FileOutputStream(new File(newFile));
            // The resampling runs inside this constructor call, converting from sampleRate to
            // 44100. No object is kept.
            new AudioResampler(fis, fos, sampleRate,
                    44100, 2, 2,
                    1, Integer.MAX_VALUE, 0.0, 0, true);
            fis.close();
            fos.close();
            FileUtils.renameFile(newFile, destPath);
        } catch (IOException e) {
            e.printStackTrace();
            ErrorReporter.getInstance().report(e);
            FileUtils.closeQuietly(fis);
            FileUtils.closeQuietly(fos);
        }
    }

    /**
     * Widths are in bytes per sample. Only 1 to 2 and 2 to 1 are converted; any other pair,
     * including 0 for an unknown width, returns the chunk unchanged.
     */
    private static byte[] convertBitWidth(int originBitWidth, int targetBitWidth, byte[] chunk) {
        if (originBitWidth == targetBitWidth) {
            return chunk;
        }
        byte[] temp;
        switch (originBitWidth) {
            case 1:
                switch (targetBitWidth){
                    case 2:
                        int limit = chunk.length;
                        // Each byte is scaled into a 16-bit sample in the byte order given by
                        // EndianConfig.bigEndian. For example, a byte 3 becomes 768, which is
                        // stored at positions 2i and 2i+1.
                        temp = new byte[limit * 2];
                        for (int i = 0; i < limit; i++) {
                            byte[] bytes;
                            if (AudioManager2.processing) {
                                bytes = new byte[2];
                                AudioUtils.getBytes((short)(chunk[i] * 256), EndianConfig.bigEndian, bytes);
                            } else {
                                bytes = ByteUtil.shortToBytes((short) (chunk[i] * 256), EndianConfig.bigEndian);
                            }
                            temp[2 * i] = bytes[0];
                            temp[2 * i + 1] = bytes[1];
                        }
                        chunk = temp;
                        break;
                    default:
                        break;
                }
                break;
            case 2:
                switch (targetBitWidth) {
                    case 1:
                        // Each 16-bit sample is divided by 256 into one byte, so 768 becomes 3. A
                        // trailing odd byte is dropped by the halved length.
                        temp = new byte[chunk.length / 2];
                        for (int i = 0; i < temp.length; i++) {
                            if (AudioManager2.processing) {
                                temp[i] = (byte)(AudioUtils.getShort(chunk[2 * i], chunk[2 * i + 1], EndianConfig.bigEndian) / 256);
                            } else {
                                temp[i] = (byte) (ByteUtil.bytesToShort(chunk[2 * i], chunk[2 * i + 1], EndianConfig.bigEndian) / 256);
                            }
                        }
                        chunk = temp;
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
        return chunk;
    }


    /**
     * 转换PCM音频流的声道数
     *
     * @param channelsOri 原始pcm的声道数量
     * @param channelsTar 转换后pcm的声道数量
     * @param byteNumber  保存每个音频采样所需的字节数
     * @param pcmChunk    原始pcm数据
     * @return 返回转换后pcm数据
     */
    private static byte[] convertPcmFormat(int channelsOri, int channelsTar,
                                               int byteNumber, byte[] pcmChunk) {
        // Only 1- or 2-byte samples and mono to stereo or stereo to mono are handled. Every other
        // combination returns the input as is.
        if (channelsOri == channelsTar) {
            return pcmChunk;
        }
        byte[] temp;
        switch (byteNumber) {
            case 1:
            case 2:
                switch (channelsOri) {
                    case 1:
                        switch (channelsTar) {
                            case 2:
                                int length = pcmChunk.length;
                                temp = new byte[length * 2];
                                switch (byteNumber) {
                                    case 1:
                                        //处理单字节PCM音频
                                        for (int i = 0; i < length; i++) {
                                            // Single-byte samples are duplicated into both
                                            // channels, so input [a, b] becomes [a, a, b, b].
                                            temp[2 * i] = pcmChunk[i];
                                            temp[2 * i + 1] = pcmChunk[i];
                                        }
                                        break;
                                    case 2:
                                        //处理双字节PCM音频
                                        // Each 2-byte sample at i lands at 2*i and again at 2*i +
                                        // 2, so input bytes 0..1 go to 0..1 and 2..3. The length
                                        // must be even, or pcmChunk[i + 1] runs past the end.
                                        for (int i = 0; i < length; i += 2) {
                                            byte lowBits = pcmChunk[i];
                                            byte highBits = pcmChunk[i + 1];
                                            temp[2 * i] = lowBits;
                                            temp[2 * i + 1] = highBits;
                                            temp[2 * i + 2] = lowBits;
                                            temp[2 * i + 3] = highBits;
                                        }
                                        break;
                                    default:
                                        break;
                                }
                                pcmChunk = temp;
                                break;
                            default:
                                break;
                        }
                        break;
                    case 2:
                        switch (channelsTar) {
                            case 1:
                                // The output is half the input length, one channel's worth of
                                // bytes.
                                temp = new byte[pcmChunk.length / 2];
                                switch (byteNumber) {
                                    case 1:
                                        for (int i = 0; i < temp.length; i += 2) {
                                            temp[i] = (byte) (((short) pcmChunk[2 * i]
                                                    + (short) pcmChunk[2 * i + 1]) >> 1);
                                        }
                                        break;
                                    case 2:
                                        for (int i = 0; i < temp.length; i += 2) {
                                            byte[] bytes;
                                            // One of two helpers, chosen by
                                            // AudioManager2.processing, combines the four bytes
                                            // starting at 2*i (two 16-bit samples) into two output
                                            // bytes at i.
                                            if (AudioManager2.processing) {
                                                bytes = new byte[2];
                                                AudioUtils.averageShortByteArray(pcmChunk[2 * i], pcmChunk[2 * i + 1], pcmChunk[2 * i + 2], pcmChunk[2 * i + 3], EndianConfig.bigEndian, bytes);
                                            } else {
                                                bytes = ByteUtil.mixToBytes(pcmChunk[2 * i], pcmChunk[2 * i + 1], pcmChunk[2 * i + 2],
                                                        pcmChunk[2 * i + 3], EndianConfig.bigEndian);
                                            }
                                            temp[i] = bytes[0];
                                            temp[i + 1] = bytes[1];
                                        }
                                        break;
                                    default:
                                        break;
                                }
                                pcmChunk = temp;
                                break;
                            default:
                                break;
                        }
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }

        return pcmChunk;
    }

}
