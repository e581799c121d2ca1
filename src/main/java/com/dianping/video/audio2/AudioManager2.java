/*
 * Replaces or mixes the audio track of a video file by running audio through PCM decoding, AAC
 * encoding and muxing helpers. composeVideo chooses a path from the mode. In auto mode it looks
 * for an audio track in the video: if one is found, the new audio is mixed with the original
 * track's PCM; if not, the new audio is repeated in whole-length segments plus a trimmed tail.
 * Simple mode remuxes with no audio list. addSilentAudioTrack and composeAudio rewrite a video in
 * place: they rename it aside, mux into the original path and, on failure, rename it back. Temp
 * paths are made by plain concatenation onto tempPath, so tempPath needs a trailing separator.
 */
package com.dianping.video.audio2;

import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;
import android.util.Log;

import com.dianping.video.audio.AudioDecoder2;
import com.dianping.video.audio.AudioProcessor;
import com.dianping.video.util.ByteUtil;
import com.dianping.video.util.ErrorReporter;
import com.dianping.video.util.VideoUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class AudioManager2 {
    private static final String TAG = "AudioManager";
    private static final boolean DEBUG = false;

    public static final int MODE_AUTO = 0;      // 自动: 有原声混音，无原声分段
    public static final int MODE_SEGMENTED = 1; // 强制分段模式
    public static final int MODE_SIMPLE = 2;    // 简单合成：仅封装视频，不使用新音轨

    public interface ProgressCallback {
        void onProgress(float progress);
    }

    public static boolean processing = false;
    public static boolean cancelled = false;

    /**
     * 合成视频 (支持三种模式)
     * 
     * @param videoInputPath   输入视频文件路径 (原音视频)
     * @param audioInputPath   输入音频文件路径 (新音轨)
     * @param outputPath       输出视频文件路径
     * @param tempPath         临时文件保存路径
     * @param mode             合成模式 (MODE_AUTO、MODE_SEGMENTED 或 MODE_SIMPLE)
     * @param callback         进度回调
     * @return 是否成功
     */
    public static boolean composeVideo(String videoInputPath, String audioInputPath, String outputPath,
            String tempPath, int mode, ProgressCallback callback) {

        // Dispatches on mode; any value other than the three constants falls through to the final
        // return false.
        if (mode == MODE_AUTO) {
            // 自动判断逻辑
            boolean hasOriginalAudio = false;
            // The extractor is used only to probe track MIME types, and the finally block releases
            // it on every path.
            MediaExtractor extractor = new MediaExtractor();
            try {
                extractor.setDataSource(videoInputPath);
                int numTracks = extractor.getTrackCount();
                for (int i = 0; i < numTracks; i++) {
                    MediaFormat format = extractor.getTrackFormat(i);
                    // Defaults to an empty string, so a track without a MIME key is treated as
                    // non-audio.
                    String mime = "";
                    if (format.containsKey(MediaFormat.KEY_MIME)) {
                        mime = format.getString(MediaFormat.KEY_MIME);
                    }
                    // The first track whose MIME starts with "audio/" is enough to choose mixing
                    // over segmenting.
                    if (!ByteUtil.isEmpty(mime) && mime.startsWith("audio/")) {
                        hasOriginalAudio = true;
                        break;
                    }
                }
            } catch (IOException e) {
                // A probe that throws leaves hasOriginalAudio false, so an unreadable video is
                // sent to the segmented path rather than failing here.
                e.printStackTrace();
            } finally {
                extractor.release();
            }

            if (hasOriginalAudio) {
                return mixWithPcm(videoInputPath, audioInputPath, outputPath, tempPath, callback);
            } else {
                return composeWithSegments(videoInputPath, audioInputPath, outputPath, tempPath, callback);
            }
        } else if (mode == MODE_SEGMENTED) {
            return composeWithSegments(videoInputPath, audioInputPath, outputPath, tempPath, callback);
        }
        if (mode == MODE_SIMPLE) {
            // 简单模式：只合成视频，不处理音频
            return composeVideoOnly(videoInputPath, outputPath, callback);
        }
        return false;
    }

    /**
     * Gives videoPath a silent AAC track, rewriting the file in place. The duration comes from
     * metadata, falling back to videoDurationMillis; if both are zero or negative, nothing is
     * touched and false is returned.
     */
    public static boolean addSilentAudioTrack(String videoPath, String tempPath, long videoDurationMillis) {
        boolean addResult = false;
        if (!TextUtils.isEmpty(videoPath)) {
            String durationStr = getMediaDuration(videoPath);
            if (!TextUtils.isEmpty(videoPath)) {
                Log.d(TAG, "duration:" + durationStr);
                long duration = 0;
                if (!TextUtils.isEmpty(durationStr)) {
                    // parseLong is not guarded, so a non-numeric metadata string throws
                    // NumberFormatException out of this method.
                    duration = Long.parseLong(durationStr);
                }

                if (duration <= 0) {
                    duration = videoDurationMillis;
                }

                if (duration > 0) {
                    int sampleRate = 88200;
                    // Sample count is duration × 88200 / 1000; for example 2000 ms gives 2000 ×
                    // 88200 / 1000 = 176400 samples to write as silence.
                    long totalSamples = duration * sampleRate / 1000;
                    String emptyAacPath = tempPath + "empty-" + System.currentTimeMillis() + ".aac";

                    Log.d(TAG, "encodeEmptyAacFile start");
                    AudioProcessor.writeSilence(emptyAacPath, totalSamples);
                    Log.d(TAG, "encodeEmptyAacFile end");

                    String originVideoPath = videoPath;
                    List<String> audioPaths = new ArrayList<>();
                    audioPaths.add(emptyAacPath);

                    File videoFile = new File(originVideoPath);
                    String parentDir = videoFile.getParent();
                    // The aside copy is placed in the same directory as the video, so renameTo
                    // moves it within one filesystem; the timestamp keeps repeated calls from
                    // colliding.
                    String oldVideoPath = parentDir + File.separator + "oldfile-"
                            + System.currentTimeMillis() + ".mp4";
                    // If the rename fails, the original file is still at videoPath and the method
                    // stops with false before any muxing.
                    if (!videoFile.renameTo(new File(oldVideoPath))) {
                        return false;
                    }

                    Log.d(TAG, "composeVideo start");
                    // The muxer reads the renamed copy and writes a new file at the original path,
                    // so the caller's path stays valid.
                    addResult = VideoUtils.muxAudioIntoVideo(oldVideoPath, audioPaths, videoPath);
                    Log.d(TAG, "composeVideo end");

                    if (addResult) {
                        File oldFile = new File(oldVideoPath);
                        try {
                            oldFile.delete();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // On mux failure, any partial output is deleted first so the rename of the
                        // aside copy back to videoPath has a free target.
                        File newFile = new File(videoPath);
                        if (newFile.exists()) {
                            try {
                                newFile.delete();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        File oldFile = new File(oldVideoPath);
                        oldFile.renameTo(new File(videoPath));
                    }
                }
            }
        }
        return addResult;
    }

    /**
     * Converts audioPath to PCM and then AAC, and muxes it into videoPath in place using the same
     * rename-aside scheme as addSilentAudioTrack. It returns false without changes when either
     * path is empty or the audio file does not exist.
     */
    public static boolean composeAudio(String videoPath, String audioPath,
            String tempPath) {
        boolean result = false;
        if (!TextUtils.isEmpty(videoPath) && !TextUtils.isEmpty(audioPath)
                && new File(audioPath).exists()) {

            // The PCM and AAC temp names each call currentTimeMillis separately, so the two
            // suffixes may differ.
            String micPcmPath = tempPath + "pcm-" + System.currentTimeMillis()
                    + ".pcm";
            String micAacPath = tempPath + "aac-" + System.currentTimeMillis()
                    + ".aac";
            // 转码
            AudioDecoder2.decodeToPcm(audioPath, micPcmPath, 0, -1, true,
                    new long[] { 0 });
            // The results of decoding and encoding are not checked; only the mux result decides
            // success or failure.
            AudioProcessor.encodeAacFromPcm(micPcmPath, micAacPath);

            String originVideoPath = videoPath;
            List<String> audioPaths = new ArrayList<>();
            audioPaths.add(micAacPath);

            File videoFile = new File(originVideoPath);
            String parentDir = videoFile.getParent();
            String oldVideoPath = parentDir + File.separator + "oldfile-"
                    + System.currentTimeMillis() + ".mp4";
            if (!videoFile.renameTo(new File(oldVideoPath))) {
                return false;
            }

            result = VideoUtils.muxAudioIntoVideo(oldVideoPath, audioPaths, videoPath);
            // Only on success are the aside copy and both temp audio files removed; on failure the
            // original video is restored.
            if (result) {
                File oldFile = new File(oldVideoPath);
                try {
                    oldFile.delete();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                File micFile = new File(micPcmPath);
                try {
                    micFile.delete();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                File speakerFile = new File(micAacPath);
                try {
                    speakerFile.delete();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                File newFile = new File(videoPath);
                if (newFile.exists()) {
                    try {
                        newFile.delete();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                File oldFile = new File(oldVideoPath);
                oldFile.renameTo(new File(videoPath));
            }
        }
        return result;
    }

    /**
     * 简单模式：只合成视频，不处理音频
     */
    private static boolean composeVideoOnly(String videoInputPath, String outputPath, ProgressCallback callback) {
        // callback is dereferenced with no null check, so every caller must pass one.
        callback.onProgress(0f);
        boolean result = VideoUtils.muxAudioIntoVideo(videoInputPath, null, outputPath);
        callback.onProgress(1f);
        return result;
    }

    /**
     * Decodes the video's own audio, decodes the new audio capped to that length, mixes the two,
     * encodes the mix to AAC and muxes it with the input video into outputPath. The temp names are
     * fixed, so two runs that share a tempPath overwrite each other's files.
     */
    private static boolean mixWithPcm(String videoInputPath, String audioInputPath, String outputPath,
            String tempPath, ProgressCallback callback) {
        String fileVideoPcmPath = tempPath + "videopcm.pcm";
        String fileMicPcmPath = tempPath + "audiopcm.pcm";
        String fileComposePcmPath = tempPath + "composepcm.pcm";
        String fileAacPath = tempPath + "aacpath.aac";
        boolean result = false;

        // A one-slot array serves as an out parameter: the first decode fills it with the video's
        // audio duration, and the second decode overwrites it.
        long[] outdurationMillis = new long[1];

        callback.onProgress(0f);

        // 解码原视频
        if (!AudioDecoder2.decodeToPcm(videoInputPath, fileVideoPcmPath, 0, -1, true, outdurationMillis)) {
            result = false;
        } else {
            callback.onProgress(0.2f);

            long videoDuration = outdurationMillis[0];

            // 解码新音频
            if (!AudioDecoder2.decodeToPcm(audioInputPath, fileMicPcmPath, 0, videoDuration, false,
                    outdurationMillis)) {
                result = false;
            } else {
                callback.onProgress(0.4f);

                // 混音
                if (!AudioProcessor.mixAudio(fileVideoPcmPath, fileMicPcmPath, fileComposePcmPath, DEBUG, 1.1f, 0.9f,
                        0)) {
                    result = false;
                } else {
                    callback.onProgress(0.6f);

                    // 编码AAC
                    if (!AudioProcessor.encodeAacFromPcm(fileComposePcmPath, fileAacPath)) {
                        result = false;
                    } else {
                        callback.onProgress(0.8f);

                        // 封装
                        List<String> audioPaths = new ArrayList<>();
                        audioPaths.add(fileAacPath);

                        if (!VideoUtils.muxAudioIntoVideo(videoInputPath, audioPaths, outputPath)) {
                            result = false;
                        } else {
                            // 清理
                            File fileVideoPcm = new File(fileVideoPcmPath);
                            if (fileVideoPcm.exists())
                                fileVideoPcm.delete();
                            File fileMicPcm = new File(fileMicPcmPath);
                            if (fileMicPcm.exists())
                                fileMicPcm.delete();
                            File fileComposePcm = new File(fileComposePcmPath);
                            if (fileComposePcm.exists())
                                fileComposePcm.delete();
                            File fileAac = new File(fileAacPath);
                            if (fileAac.exists())
                                fileAac.delete();

                            callback.onProgress(1f);
                            result = true;
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Fills the video's length with the new audio by repetition. Durations are converted from
     * milliseconds to microseconds. For a 10 s video and a 3 s recording, count = 3 and remainder
     * = 1 s, so the audio list is the full-recording AAC three times followed by a 1 s AAC tail.
     */
    private static boolean composeWithSegments(String videoInputPath, String audioInputPath, String outputPath,
            String tempPath, ProgressCallback callback) {
        String fileMicPcmPath = tempPath + "audiopcm.pcm";
        String fileAacPath = tempPath + "aacpath.aac";
        String fileTmpPcmPath = tempPath + "tmppcm.pcm";
        String fileTmpAacPath = tempPath + "tmpaac.aac";
        boolean result = false;

        try {
            long mediaTime = 0;
            String mediaTimeStr = getMediaDuration(videoInputPath);
            if (mediaTimeStr != null) {
                // A non-numeric duration throws here; the outer catch reports it and the method
                // returns false.
                mediaTime = Long.parseLong(mediaTimeStr) * 1000; // 转换为微秒
            }

            long recTime = 0;
            String recTimeStr = getMediaDuration(audioInputPath);
            if (recTimeStr != null) {
                recTime = Long.parseLong(recTimeStr) * 1000; // 转换为微秒
            }

            // Zero durations stop the method here, before recTime becomes a divisor below.
            if (mediaTime == 0 || recTime == 0) {
                return false;
            }

            long count = mediaTime / recTime;
            long remainder = mediaTime % recTime;
            long[] durationMicro = new long[1];

            callback.onProgress(0f);

            // 转码分段录音
            if (count > 0) {
                // The recording is decoded and encoded only once, and that single AAC file is
                // reused for each of the count repetitions.
                if (!AudioDecoder2.decodeToPcm(audioInputPath, fileTmpPcmPath, 0, recTime, false, durationMicro)) {
                    return false;
                }
                if (!AudioProcessor.encodeAacFromPcm(fileTmpPcmPath, fileTmpAacPath)) {
                    return false;
                }
            }
            callback.onProgress(0.25f);

            // 转码剩余录音
            if (remainder > 0 && !AudioDecoder2.decodeToPcm(audioInputPath, fileMicPcmPath, 0, remainder, false,
                    durationMicro)) {
                return false;
            }
            callback.onProgress(0.5f);

            // A false result returns immediately; the finally block still removes the temp files.
            if (!AudioProcessor.encodeAacFromPcm(fileMicPcmPath, fileAacPath)) {
                return false;
            }
            callback.onProgress(0.75f);

            // 封装
            List<String> audioPaths = new ArrayList<>();
            // The same AAC path is appended count times, so the muxer receives the full recording
            // in sequence that many times.
            for (int i = 0; i < count; i++) {
                audioPaths.add(fileTmpAacPath);
            }
            if (remainder > 0) {
                audioPaths.add(fileAacPath);
            }
            result = VideoUtils.muxAudioIntoVideo(videoInputPath, audioPaths, outputPath);
            callback.onProgress(1f);
        } catch (Exception e) {
            // Any exception is reported through ErrorReporter, and result stays false.
            ErrorReporter.getInstance().report(e);
            e.printStackTrace();
        } finally {
            // Runs on every exit, including the early returns above, so all four fixed-name temp
            // files are cleared each time.
            try {
                File fileMicPcm = new File(fileMicPcmPath);
                if (fileMicPcm.exists())
                    fileMicPcm.delete();
                File fileAac = new File(fileAacPath);
                if (fileAac.exists())
                    fileAac.delete();
                File fileTmpAac = new File(fileTmpAacPath);
                if (fileTmpAac.exists())
                    fileTmpAac.delete();
                File fileTmpPcm = new File(fileTmpPcmPath);
                if (fileTmpPcm.exists())
                    fileTmpPcm.delete();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Returns the duration metadata string, or null when the source cannot be set after a retry or
     * extraction throws. The retriever is released in the finally block on every path.
     */
    public static String getMediaDuration(String videoPath) {
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        try {
            if (videoPath != null) {
                try {
                    mediaMetadataRetriever.setDataSource(videoPath);
                } catch (Exception e) {
                    e.printStackTrace();
                    try {
                        // The identical setDataSource call is retried once before giving up with
                        // null.
                        mediaMetadataRetriever.setDataSource(videoPath);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        return null;
                    }
                }
            }
            try {
                return mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        } finally {
            VideoUtils.release(mediaMetadataRetriever);
        }
    }
}
