/*
 * Runs transcodes one at a time on a background thread, through one shared instance. transcode
 * packs the paths and format into a VideoExportConfig. It then queues a task that runs
 * VideoUtils.transcodeWithModel and passes each MediaTranscoder callback on to the caller's
 * Listener; onProgress becomes onTranscodeProgress. The single-thread executor runs jobs in the
 * order they were submitted, so a second call waits for the first to finish.
 */
package com.dianping.video.transcoder;

import com.dianping.video.model.VideoExportConfig;
import com.dianping.video.util.VideoUtils;
import com.dianping.video.videofilter.transcoder.MediaTranscoder;
import com.dianping.video.videofilter.transcoder.format.OutputFormat;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Transcodes a video file to another in the background, through MediaTranscoder.
 */
public class VideoTranscoder {
    private static final VideoTranscoder INSTANCE = new VideoTranscoder();

    public interface Listener {
        void onTranscodeProgress(double progress);

        void onTranscodeCompleted();

        void onTranscodeCanceled();

        void onTranscodeFailed(Exception exception);
    }

    /**
     * One worker thread: transcodes never overlap.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static VideoTranscoder getInstance() {
        return INSTANCE;
    }

    /**
     * The listener is called with no null check, so it must not be null.
     */
    public void transcode(String inputPath, String outputPath, OutputFormat format, final Listener listener) {
        // The config is filled on the calling thread before the task is queued, and the task only
        // reads it.
        final VideoExportConfig config = new VideoExportConfig();
        config.inputPath = inputPath;
        config.outputPath = outputPath;
        config.outputFormat = format;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // This call runs on the executor thread, so transcode itself returns before any
                // work is done.
                VideoUtils.transcodeWithModel(config, new MediaTranscoder.TranscodeListener() {
                    @Override
                    public void onTranscodeCompleted() {
                        listener.onTranscodeCompleted();
                    }

                    @Override
                    public void onProgress(double progress) {
                        listener.onTranscodeProgress(progress);
                    }

                    @Override
                    public void onTranscodeCanceled() {
                        listener.onTranscodeCanceled();
                    }

                    @Override
                    public void onTranscodeFailed(Exception exception) {
                        listener.onTranscodeFailed(exception);
                    }
                });
            }
        });
    }
}
