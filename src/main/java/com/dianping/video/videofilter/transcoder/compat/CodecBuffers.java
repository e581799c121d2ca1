/*
 * Gives index-based access to a MediaCodec's input and output buffers across API levels: before
 * Lollipop the buffer arrays are fetched once in the constructor and indexed, from Lollipop on
 * each call asks the codec for that index.
 */
package com.dianping.video.videofilter.transcoder.compat;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.os.Build;

import java.nio.ByteBuffer;

public class CodecBuffers {

    final MediaCodec codec;
    final ByteBuffer[] inputBuffers;
    final ByteBuffer[] outputBuffers;

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public CodecBuffers(MediaCodec codec) {
        this.codec = codec;
        // getInputBuffers and getOutputBuffers need a started codec, so on older devices this
        // object must be built after start.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            inputBuffers = codec.getInputBuffers();
            outputBuffers = codec.getOutputBuffers();
        } else {
            //Android L 及以上不需要申请这2块内存
            outputBuffers = null;
            inputBuffers = null;
        }
    }

    public ByteBuffer getInputBuffer(int index) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? codec.getInputBuffer(index) : inputBuffers[index];
    }

    public ByteBuffer getOutputBuffer(int index) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? codec.getOutputBuffer(index) : outputBuffers[index];
    }
}
