// Stand-in for the transcoding engine (MediaCodec decode, GPU filter chain, encode and mux): no codec or GL runs here, so the source is carried to the output unchanged.
package com.dianping.video.videofilter.transcoder.engine;

import com.dianping.video.model.VideoExportConfig;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class TranscodeEngine {

    public interface ProgressListener {
        void onProgress(double progress);
    }

    private ProgressListener progressListener;
    private FileDescriptor source;

    public void setProgressListener(ProgressListener listener) {
        this.progressListener = listener;
    }

    public void setDataSource(FileDescriptor fileDescriptor) {
        this.source = fileDescriptor;
    }

    /**
     * Writes the source to config.outputPath; progress runs from 0 to 1.
     */
    public boolean transcode(VideoExportConfig config) throws IOException, InterruptedException {
        if (source == null) {
            throw new IllegalStateException("Data source is not set.");
        }
        if (progressListener != null) {
            progressListener.onProgress(0);
        }
        FileInputStream in = new FileInputStream(source);
        FileOutputStream out = new FileOutputStream(config.outputPath);
        try {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0) {
                if (Thread.interrupted()) {
                    throw new InterruptedException();
                }
                out.write(buffer, 0, read);
            }
        } finally {
            out.close();
        }
        if (progressListener != null) {
            progressListener.onProgress(1);
        }
        return true;
    }
}
