/*
 * Singleton front end that runs a TranscodeEngine over a VideoExportConfig and reports progress
 * and outcome to an optional TranscodeListener. The path-based transcode opens the input file,
 * wraps the caller's listener so the stream is closed on completion, cancellation or failure, and
 * delegates to the descriptor-based transcode. That method builds the engine, forwards progress,
 * then maps the outcome: no exception means completed, InterruptedException means canceled, and
 * any other exception means failed and is sent to ErrorReporter. After the listener is told, any
 * exception is rethrown, so a caller gets both a callback and the throw.
 */
package com.dianping.video.videofilter.transcoder;

import android.util.Log;

import com.dianping.video.model.VideoExportConfig;
import com.dianping.video.util.ErrorReporter;
import com.dianping.video.videofilter.transcoder.engine.TranscodeEngine;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;

public class MediaTranscoder {

    private static final String TAG = "MediaTranscoder";

    /**
     * volatile so the double-checked lock in getInstance hands other threads a fully constructed
     * instance.
     */
    private static volatile MediaTranscoder instance;

    private MediaTranscoder() {
    }

    public static MediaTranscoder getInstance() {
        if (instance == null) {
            synchronized (MediaTranscoder.class) {
                if (instance == null) {
                    instance = new MediaTranscoder();
                }
            }
        }
        return instance;
    }

    /**
     * 音视频转码
     *
     * @param config 音视频配置
     * @param listener
     * @throws Exception
     */
    public boolean transcode(final VideoExportConfig config, final TranscodeListener listener) throws Exception {
        // If opening the file or getting its descriptor fails, the stream is closed, the error
        // reported and rethrown here, and the listener gets no callback at all.
        FileInputStream fileInputStream = null;
        FileDescriptor inputFileDescriptor;
        try {
            fileInputStream = new FileInputStream(config.inputPath);
            inputFileDescriptor = fileInputStream.getFD();
        } catch (final IOException e) {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (final IOException ex) {
                    Log.e(TAG, "Can't close input stream: ", ex);
                }
            }
            ErrorReporter.getInstance().report(e);
            throw e;
        }
        final FileInputStream inputStream = fileInputStream;
        // The inner transcode always fires completed, canceled or failed before it returns or throws,
        // so the stream is always closed.
        return transcode(inputFileDescriptor, config, new TranscodeListener() {
            @Override
            public void onTranscodeCompleted() {
                closeInputStream();
                if (listener != null) {
                    listener.onTranscodeCompleted();
                }
            }

            @Override
            public void onProgress(double progress) {
                if (listener != null) {
                    listener.onProgress(progress);
                }
            }

            @Override
            public void onTranscodeCanceled() {
                closeInputStream();
                if (listener != null) {
                    listener.onTranscodeCanceled();
                }
            }

            @Override
            public void onTranscodeFailed(final Exception exception) {
                closeInputStream();
                if (listener != null) {
                    listener.onTranscodeFailed(exception);
                }
            }

            private void closeInputStream() {
                try {
                    inputStream.close();
                } catch (IOException ex) {
                    Log.e(TAG, "Can't close input stream: ", ex);
                }
            }
        });
    }

    /**
     * 音视频转码
     *
     * @param inputFileDescriptor 视频FD
     * @param videoExportConfig 音视频配置
     * @param listener
     * @throws Exception
     */
    public boolean transcode(final FileDescriptor inputFileDescriptor, VideoExportConfig videoExportConfig,
                          final TranscodeListener listener) throws Exception {
        boolean succeed;
        // Create the engine.
        final TranscodeEngine engine;
        Exception exception = null;
        try {
            engine = new TranscodeEngine();
            engine.setProgressListener(new TranscodeEngine.ProgressListener() {
                @Override
                public void onProgress(final double progress) {
                    if (listener != null) {
                        listener.onProgress(progress);
                    }
                }
            });
            engine.setDataSource(inputFileDescriptor);
            // The engine's boolean becomes the return value only when nothing is thrown; every
            // catch below sets it to false.
            succeed = engine.transcode(videoExportConfig);
        } catch (final IOException e) {
            succeed = false;
            exception = e;
        } catch (final InterruptedException e) {
            succeed = false;
            Log.i(TAG, "Cancel transcode video file.", e);
            exception = e;
        } catch (final RuntimeException e) {
            succeed = false;
            Log.e(TAG, "Fatal error while transcoding, this might be invalid format or bug in engine or Android.", e);
            exception = e;
        } catch (final Exception e) {
            e.printStackTrace();
            succeed = false;
            exception = e;
        }
        if (exception == null) {
            if (listener != null) {
                listener.onTranscodeCompleted();
            }
        } else if (exception instanceof InterruptedException) {
            if (listener != null) {
                listener.onTranscodeCanceled();
            }
        } else {
            if (listener != null) {
                listener.onTranscodeFailed(exception);
            }
            ErrorReporter.getInstance().report(exception);
        }
        // Throwing after the callback means a caller that both listens and catches sees each
        // failure or cancellation twice.
        if (exception != null) {
            throw exception;
        }
        // Reached only without an exception; the engine may still have returned false, which then
        // reaches the caller with onTranscodeCompleted already fired.
        return succeed;
    }

    public interface TranscodeListener {
        void onTranscodeCompleted();

        void onProgress(double progress);

        void onTranscodeCanceled();

        void onTranscodeFailed(Exception exception);
    }
}
