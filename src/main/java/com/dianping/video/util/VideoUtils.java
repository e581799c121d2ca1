/*
 * Recording, transcoding, joining and probing of video files on Android, as static helpers that
 * share no state between calls. Recording setup configures a MediaRecorder from a
 * CamcorderProfile, chosen by trying qualities in a fixed fallback order. The transcode helpers
 * fill in a VideoExportConfig and hand it to the shared MediaTranscoder instance. Segments are
 * joined either by copying samples with MediaExtractor and MediaMuxer, or by appending tracks with
 * mp4parser. Thumbnail, location and duration helpers use MediaMetadataRetriever and always
 * release it in a finally block.
 */
package com.dianping.video.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaMuxer;
import android.media.MediaRecorder;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;

import com.coremedia.iso.boxes.Container;
import com.dianping.video.model.VideoExportConfig;
import com.dianping.video.videofilter.gpuimage.GPUImageFilter;
import com.dianping.video.videofilter.gpuimage.GPUImageFilterGroup;
import com.dianping.video.videofilter.transcoder.MediaTranscoder;
import com.dianping.video.videofilter.transcoder.format.CustomLongSideFormat;
import com.dianping.video.videofilter.transcoder.format.OutputFormat;
import com.dianping.video.videofilter.transcoder.format.OutputFormatFactory;
import com.dianping.video.videofilter.transcoder.format.Resolution360Format;
import com.dianping.video.videofilter.transcoder.format.Resolution540Format;
import com.dianping.video.videofilter.transcoder.format.Resolution720Format;
import com.dianping.video.videofilter.transcoder.format.SquareFormat;
import com.googlecode.mp4parser.FileDataSourceImpl;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.authoring.tracks.AACTrackImpl;
import com.googlecode.mp4parser.authoring.tracks.AppendTrack;
import com.googlecode.mp4parser.authoring.tracks.MP3TrackImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class VideoUtils {
    /**
     * Log tag used by the logging calls in this class.
     */
    private static final String TAG = "VideoUtils";

    /**
     * Zeros mean: no rotation from the device, audio channels and sample rate left as the profile
     * gives them, and back-camera orientation (any mode other than 1).
     */
    public static void prepareRecorder(MediaRecorder recorder, Camera camera, String videoFileName) throws IOException {
        prepareRecorderWithOrientation(recorder,camera,videoFileName,0,0,0,0);
    }

    /**
     * Same as the full setup with back-camera orientation, but with caller-chosen rotation and
     * audio parameters; zero or negative audio values keep the profile defaults.
     */
    public static void prepareRecorderWithAudio(MediaRecorder recorder, Camera camera, String videoFileName,int orientation,int audioChannels,int audioSamplingRate) throws IOException {
        prepareRecorderWithOrientation(recorder,camera,videoFileName,orientation,audioChannels,audioSamplingRate,0);
    }

    /**
     * 设置MediaRecorder
     *
     * @param recorder
     * @param camera
     */
    public static void prepareRecorderWithOrientation(MediaRecorder recorder, Camera camera, String videoFileName,
                                       int orientation,int audioChannels,int audioSamplingRate,int orientationMode) throws IOException {
        // Resetting first lets a recorder that was used before be configured again from the idle
        // state.
        recorder.reset();
        recorder.setCamera(camera);
        recorder.setOnErrorListener(new MediaRecorder.OnErrorListener() {
            @Override
            public void onError(MediaRecorder mr, int what, int extra) {
                // Any recorder error returns it to the idle state, so it must be fully prepared
                // again before the next recording.
                mr.reset();
            }
        });

        CamcorderProfile cph = getCamcorderProfile();
        // MediaRecorder needs both sources set before setProfile, which applies the encoders,
        // sizes and bitrates of the chosen profile.
        recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setProfile(cph);

        // Set after setProfile so that a positive value overrides the profile's channel count.
        if(audioChannels > 0) {
            recorder.setAudioChannels(audioChannels);
        }
        if(audioSamplingRate > 0) {
            recorder.setAudioSamplingRate(audioSamplingRate);
        }

        int originDegree;
        // Mode 1 is the front camera; DeviceCompat reports sensors mounted the opposite way, which
        // flips the base angle between 90 and 270.
        if(orientationMode == 1){
            originDegree = DeviceCompat.isFrontCameraReversed() ? 90 : 270;
        }else{
            originDegree = DeviceCompat.isBackCameraReversed() ? 270 : 90;
        }
        // Subtracts the device rotation from the sensor angle, and the +360 keeps the result
        // non-negative for orientation values from 0 to 359. Example: base 90, orientation 270
        // gives (90 - 270 + 360) % 360 = 180.
        recorder.setOrientationHint((originDegree - orientation + 360) % 360);
        // The output file must be set before prepare, which is the last step and leaves the
        // recorder ready to start.
        recorder.setOutputFile(videoFileName);
        recorder.prepare();


    }


    /**
     * 按设备支持情况依次选择录制质量，都不可用时取分辨率最低的
     */
    public static CamcorderProfile getCamcorderProfile() {
        CamcorderProfile cpProfile = null;
        // On KitKat and later the order is 1080p (only when DeviceCompat allows it), then 720p,
        // then 480p, then the smallest usable size; older versions go straight to 480p and then
        // the smallest size.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // 尝试使用QUALITY_1080P录制
            if (DeviceCompat.supports1080pRecording()) {
                // One device model is kept off 1080p; on that model, and on devices where 1080p is
                // missing, 480p is tried next, ahead of 720p.
                if (!"1505-A02".equals(Build.MODEL)) {
                    cpProfile = findProfile(CamcorderProfile.QUALITY_1080P);
                }
                if (cpProfile == null) {
                    cpProfile = findProfile(CamcorderProfile.QUALITY_480P);
                }
            }
            if (cpProfile == null) {
                cpProfile = findProfile(CamcorderProfile.QUALITY_720P);
            }
            if (cpProfile == null) {
                cpProfile = findProfile(CamcorderProfile.QUALITY_480P);
            }
            if (cpProfile == null) {
                cpProfile = findLowestResolutionProfile();
            }
        } else {
            cpProfile = findProfile(CamcorderProfile.QUALITY_480P);
            if (cpProfile == null) {
                cpProfile = findLowestResolutionProfile();
            }
        }
        return cpProfile;
    }

    /**
     * Returns null when the quality is not offered, or when querying it throws a RuntimeException,
     * so that callers can chain fallbacks.
     */
    private static CamcorderProfile findProfile(int quality) {
        CamcorderProfile cpProfile = null;

        try {
            if (CamcorderProfile.hasProfile(quality)) {
                cpProfile = CamcorderProfile.get(quality);
            }
        }catch (RuntimeException e){
            e.printStackTrace();
        }
        return cpProfile;
    }

    /**
     * Scans quality ids 0 to 6, the CamcorderProfile constants from QUALITY_LOW to QUALITY_1080P,
     * and keeps the profile with the smallest frame width that is still at least 320. Returns null
     * if none qualifies.
     */
    private static CamcorderProfile findLowestResolutionProfile(){
        CamcorderProfile cpProfile = null;
        int QUALITY_LOW_MIN = Integer.MAX_VALUE;
        for (int quality = 0;quality < 7; quality++){
            boolean hasProfile = false;
            try {
                hasProfile = CamcorderProfile.hasProfile(quality);
            }catch (RuntimeException e){
                e.printStackTrace();
            }
            if (hasProfile){
                CamcorderProfile camcorderProfile = CamcorderProfile.get(quality);
                // If video width too small, exclude it
                if (camcorderProfile.videoFrameWidth >= 320 && camcorderProfile.videoFrameWidth < QUALITY_LOW_MIN) {
                    QUALITY_LOW_MIN = camcorderProfile.videoFrameWidth;
                    cpProfile = camcorderProfile;
                }
            }
        }
        return cpProfile;
    }

    /**
     * 视频转码，按照默认的
     */
    public static boolean transcodeVideo(String dstPath, String srcPath, MediaTranscoder.TranscodeListener transcodeListener) {
        // Builds a hardware-encoded export of srcPath, leaving output format and filter chain
        // unset so that transcodeWithModel fills them in.
        VideoExportConfig exportConfig = new VideoExportConfig();
        exportConfig.outputPath = dstPath;
        exportConfig.inputPath = srcPath;
        exportConfig.useHardwareEncoder = true;
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        try {
            mediaMetadataRetriever.setDataSource(srcPath);
            // Copies the source's rotation tag into the config; if the tag is missing or not a
            // number, the exception is caught and the config's default rotation stays.
            exportConfig.rotation = Integer.parseInt(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            release(mediaMetadataRetriever);
        }

        return transcodeWithModel(exportConfig,transcodeListener);
    }

    /**
     * 视频转码，指定输出配置的
     * @param exportConfig 导出配置
     */
    public static boolean transcodeWithModel(VideoExportConfig exportConfig,MediaTranscoder.TranscodeListener transcodeListener) {
        // Returns false if the transcoder reports failure or if any step throws.
        boolean isSuccess = false;
        try {
            // Mutates the caller's config: a missing format is chosen per device and audio
            // setting, and a missing filter chain becomes a group holding one plain
            // GPUImageFilter.
            if (exportConfig.outputFormat == null) {
                exportConfig.outputFormat = selectOutputFormat(exportConfig.muteAudio);
            }

            if (exportConfig.filterChain == null) {
                exportConfig.filterChain = new GPUImageFilterGroup();
                exportConfig.filterChain.addFilter(new GPUImageFilter());
            }
            isSuccess = MediaTranscoder.getInstance().transcode(exportConfig, transcodeListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isSuccess;
    }

    /**
     * 根据机型选择不同的转码参数
     */
    public static OutputFormat selectOutputFormat(boolean mute){
        // Muted exports get a square format, 540 per side except on one device model that gets
        // 480; exports with audio get the compatibility format when DeviceCompat asks for it,
        // otherwise the default format.
        OutputFormat outputFormat = null;
        if (mute){
            if("H60-L01".equals(Build.MODEL)){
                outputFormat=OutputFormatFactory.createFormat(480, 480);
            }
            // Covers every muted case where the model check did not set a format, including a null
            // result from the factory.
            if(outputFormat == null){
                outputFormat = OutputFormatFactory.createFormat(540,540);
            }
        }else {
           if(DeviceCompat.needsCompatOutputFormat()){
               outputFormat = OutputFormatFactory.createCompatFormat();
           }
            if(outputFormat == null){
                outputFormat = OutputFormatFactory.createDefaultFormat();
            }
        }
        return outputFormat;
    }

    /**
     *
     * 计算视频导出的宽高
     */
    public static int[] computeVideoSize(OutputFormat outputFormat,int width,int height){
        // Starts with width and height swapped, so when no downscale is needed the result is
        // {height, width}.
        int mTargetWidth = height ;
        int mTargetHeight = width ;
        // The long-side limit comes from the format type: 1280, 960 or 640 for the fixed
        // resolutions, or the configured side for custom and square formats. Any other format
        // leaves it at 0, which makes both outputs 0 for positive input sizes.
        int mMaxOutputLongSide = 0;
        if (outputFormat instanceof Resolution720Format) {
            mMaxOutputLongSide = 1280;
        } else if (outputFormat instanceof Resolution540Format) {
            mMaxOutputLongSide = 960;
        } else if (outputFormat instanceof Resolution360Format) {
            mMaxOutputLongSide = 640;
        } else if(outputFormat instanceof CustomLongSideFormat){
            mMaxOutputLongSide = ((CustomLongSideFormat) outputFormat).longSide;
        }  else if(outputFormat instanceof SquareFormat){
            mMaxOutputLongSide = ((SquareFormat) outputFormat).sideLength;
        }
        int mOriginLongSide = Math.max(height, width);
        int mOriginShortSide = Math.min(height, width);
        // Scales only when the source's long side is above the limit: the long side becomes the
        // limit and the short side keeps the aspect ratio, using integer division. Example: width
        // 1920, height 1080, 720 format: 1080 * 1280 / 1920 = 720.
        if (mMaxOutputLongSide < mOriginLongSide) {
            mTargetWidth = mMaxOutputLongSide;
            mTargetHeight = mOriginShortSide * mTargetWidth / mOriginLongSide;
            // An odd short side is rounded down by one. Example: 630 by 1000 at limit 640 gives
            // 630 * 640 / 1000 = 403, which becomes 402.
            if(mTargetHeight%2 != 0){
                // 保证短边为偶数
                mTargetHeight =mTargetHeight-1;
            }

            // For a landscape source the pair is swapped, so 1920 by 1080 yields {720, 1280}.
            // Portrait sources keep {long, short}.
            if (height < width) {
                int temp = mTargetWidth;
                mTargetWidth = mTargetHeight;
                mTargetHeight = temp;
            }
        }
        return new int[]{mTargetWidth,mTargetHeight};
    }


    /**
     * 视频转码，按照默认的
     */
    public static boolean transcodeWithDefaultFormat(String dstPath, String srcPath, MediaTranscoder.TranscodeListener transcodeListener) {
        // Loop export: uses the factory's loop format with loop enabled, and sets no rotation or
        // filter chain here. Any exception is turned into false.
        boolean isSuccess = false;
        try {
            VideoExportConfig exportConfig = new VideoExportConfig();
            exportConfig.outputPath = dstPath;
            exportConfig.inputPath = srcPath;
            exportConfig.useHardwareEncoder = true;
            exportConfig.loop = true;
            exportConfig.outputFormat = OutputFormatFactory.createLoopFormat();
            isSuccess = MediaTranscoder.getInstance().transcode(exportConfig, transcodeListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isSuccess;
    }


    /**
     * 连接多个分段的媒体文件
     * @param sourceFiles
     * @param targetFile
     * @return 是否成功?
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    public static boolean concatenateMediaFiles(List<String> sourceFiles, String targetFile) {
        // First pass: collects the first video format and the first audio format found across the
        // sources, in list order. The muxer tracks are built from these two formats.
        MediaMuxer muxer;
        MediaFormat videoFormat = null;
        MediaFormat audioFormat = null;
        for (String source : sourceFiles) {
            // extractor the media lib
            MediaExtractor extractor = new MediaExtractor();
            try {
                extractor.setDataSource(source);
            } catch (IOException e) {
                e.printStackTrace();
            }

            if (videoFormat == null) {
                int videoTrackIndex = findTrackIndex(extractor, "video/");
                if (videoTrackIndex >= 0) {
                    videoFormat = extractor.getTrackFormat(videoTrackIndex);
                }
            }

            if (audioFormat == null) {
                int audioTrackIndex = findTrackIndex(extractor, "audio/");
                if (audioTrackIndex >= 0) {
                    audioFormat = extractor.getTrackFormat(audioTrackIndex);
                }
            }

            extractor.release();
            // Stops scanning once both kinds are found, so later files are not opened in this
            // pass.
            if (videoFormat != null && audioFormat != null) {
                break;
            }
        }

        // Succeeds with only one kind present; the output then has a single track.
        if (videoFormat == null && audioFormat == null) {
            Log.e(TAG, "can not find video&audio format");
            return false;
        }

        // muxer init
        try {
            muxer = new MediaMuxer(targetFile, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }

        // mux
        int muxerVideoTrackIndex = -1;
        int muxerAudioTrackIndex = -1;
        // Tracks must all be added before muxer.start; a missing kind keeps index -1 and its copy
        // loop below is skipped.
        if(videoFormat != null){
            muxerVideoTrackIndex = muxer.addTrack(videoFormat);
        }
        if(audioFormat != null){
            muxerAudioTrackIndex = muxer.addTrack(audioFormat);
        }

        muxer.start();

        // foreach
        long baseId = 0;
        // One reused direct buffer of 500 KiB holds each sample as it is copied.
        ByteBuffer inputBuffer = ByteBuffer.allocateDirect(500 * 1024).order(ByteOrder.nativeOrder());
        MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
        Iterator<String> iterator = sourceFiles.iterator();
        // Second pass: for each source, copies all video samples and then all audio samples,
        // shifting every timestamp by baseId so the segments play one after another.
        while (iterator.hasNext()) {
            String source = iterator.next();
            MediaExtractor extractor = new MediaExtractor();
            long videoDuration = 0;
            long audioDuration = 0;
            try {
                extractor.setDataSource(source);
            } catch (IOException e) {
                e.printStackTrace();
                // A source that cannot be opened here ends the loop; segments already written
                // stay, and the method still returns true.
                break;
            }

            //video
            int videoTrackIndex = videoFormat != null ? findTrackIndex(extractor, "video/") : -1;
            if (videoTrackIndex >= 0) {
                // Only one track is selected at a time, so a negative sample track index means
                // this track is exhausted.
                extractor.selectTrack(videoTrackIndex);
                while (true) {
                    int sampleTrackIndex = extractor.getSampleTrackIndex();
                    if (sampleTrackIndex < 0) {
                        break;
                    }

                    inputBuffer.clear();
                    int sampleSize = extractor.readSampleData(inputBuffer, 0);
                    // The extractor's sync flag is mapped to the codec key-frame flag, which the
                    // muxer uses to mark sync samples.
                    int flags = (extractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0 ?
                            MediaCodec.BUFFER_FLAG_KEY_FRAME :
                            0;
                    bufferInfo.set(0, sampleSize, baseId + extractor.getSampleTime(), flags);

                    muxer.writeSampleData(muxerVideoTrackIndex, inputBuffer, bufferInfo);

                    // Keeps the last written timestamp, which already includes baseId, for
                    // computing the next segment's offset.
                    videoDuration = bufferInfo.presentationTimeUs;
                    extractor.advance();
                }
                //send a end event
                inputBuffer.clear();
                // An empty buffer flagged as end of stream closes this segment's video samples.
                bufferInfo.set(0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                muxer.writeSampleData(muxerVideoTrackIndex, inputBuffer, bufferInfo);


                extractor.unselectTrack(videoTrackIndex);
            }

            //audio
            int audioTrackIndex = audioFormat != null ? findTrackIndex(extractor, "audio/") : -1;
            if (audioTrackIndex >= 0) {
                extractor.selectTrack(audioTrackIndex);
                while (true) {
                    int sampleTrackIndex = extractor.getSampleTrackIndex();
                    if (sampleTrackIndex < 0) {
                        break;
                    }

                    inputBuffer.clear();
                    int sampleSize = extractor.readSampleData(inputBuffer, 0);
                    int flags = (extractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0 ?
                            MediaCodec.BUFFER_FLAG_KEY_FRAME :
                            0;
                    bufferInfo.set(0, sampleSize, baseId + extractor.getSampleTime(), flags);
                    muxer.writeSampleData(muxerAudioTrackIndex, inputBuffer, bufferInfo);

                    audioDuration = bufferInfo.presentationTimeUs;
                    extractor.advance();
                }
                //send a end event
                inputBuffer.clear();
                // An empty buffer flagged as end of stream closes this segment's audio samples.
                bufferInfo.set(0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                muxer.writeSampleData(muxerAudioTrackIndex, inputBuffer, bufferInfo);

                extractor.unselectTrack(audioTrackIndex);
            }
            // 时间戳已包含偏移量，下一段从本段结束时间之后开始
            if(iterator.hasNext()){
                // The next segment starts 1000 microseconds after this one's latest sample.
                // Example: last video at 2,000,000 and last audio at 1,990,000 give baseId
                // 2,001,000. Because those times already include the offset, the values add up
                // across segments.
                baseId = Math.max(videoDuration,audioDuration) + 1000;
            }
            extractor.release();
        }

        // The muxer is stopped and released after all sources, including when the loop ended
        // early.
        muxer.stop();
        muxer.release();

        return true;
    }


    /**
     * Returns the first track whose MIME type starts with the prefix, such as "video/" or
     * "audio/", or -1 if no track matches.
     */
    public static int findTrackIndex(MediaExtractor extractor, String prefix) {
        int index = -1;
        int trackCount = extractor.getTrackCount();
        for (int i = 0; i < trackCount; i++) {
            MediaFormat format = extractor.getTrackFormat(i);
            String mime = format.getString(MediaFormat.KEY_MIME);

            if (mime.startsWith(prefix)) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * 拼接视频
     *
     * @param videos 视频文件的多个路径
     * @return 返回路径
     */
    public static String mergeVideos(Context context, ArrayList<String> videos) {
        FileOutputStream fos = null;
        FileChannel fc = null;
        File merge = null;
        try {
            // The output goes to a new temp file named merge_*.mp4 in the app-private
            // "ugcshortvideo" directory.
            merge = File.createTempFile("merge_", ".mp4", context.getDir("ugcshortvideo", Context.MODE_PRIVATE));
            List<Movie> videoList = new ArrayList<>();
            for (String video : videos) {
                videoList.add(MovieCreator.build(video));
            }
            List<Track> videoTracks = new LinkedList<>();
            List<Track> audioTracks = new LinkedList<>();
            // Sorts the tracks of all inputs by mp4 handler type, keeping input order. Tracks with
            // other handlers are dropped.
            for (Movie m : videoList) {
                for (Track t : m.getTracks()) {
                    if ("soun".equals(t.getHandler())) {
                        audioTracks.add(t);
                    }
                    if ("vide".equals(t.getHandler())) {
                        videoTracks.add(t);
                    }
                }
            }
            Movie result = new Movie();
            // AppendTrack joins the tracks of one kind end to end, giving at most one audio and
            // one video track.
            if (audioTracks.size() > 0) {
                result.addTrack(new AppendTrack(audioTracks.toArray(new Track[audioTracks.size()])));
            }
            if (videoTracks.size() > 0) {
                result.addTrack(new AppendTrack(videoTracks.toArray(new Track[videoTracks.size()])));
            }
            Container mp4file = new DefaultMp4Builder().build(result);
            fos = new FileOutputStream(merge);
            fc = fos.getChannel();
            mp4file.writeContainer(fc);
            fc.close();
            fos.close();
            // Returns the absolute path of the merged file; any exception makes the method return
            // null instead.
            return merge.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, e.toString());
        } finally {
            if (fc != null) {
                try {
                    fc.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     *
     * @param srcPath 视频的路径
     * @param audios 音频的一个路径或多个路径
     * @param dstPath 目标路径
     */
    public static boolean muxAudioIntoVideo(String srcPath,List<String> audios,String dstPath){
        Container mp4file;
        FileOutputStream fos = null;
        FileChannel fc = null;
        try {
            // The result holds the source's video track plus the new audio; any audio already in
            // the source is not copied.
            Movie sourceMovie = MovieCreator.build(srcPath);
            List<Track> audioTracks = new ArrayList<>();
            List<Track> videoTracks = sourceMovie.getTracks();
            Track videoTrackH = null;
            // The loop does not break, so when the source has several video tracks the last one is
            // used.
            for (Track videoTrack : videoTracks) {
                if ("vide".equals(videoTrack.getHandler())) {
                    videoTrackH = videoTrack;
                }
            }
            if(audios != null){
                for (String audioPath : audios) {
                    // The parser is chosen by whether the path contains ".mp3" or ".aac"; paths
                    // with neither are skipped.
                    if(audioPath.contains(".mp3")){
                        audioTracks.add(new MP3TrackImpl(new FileDataSourceImpl(new File(audioPath))));
                    }else if(audioPath.contains(".aac")){
                        audioTracks.add(new AACTrackImpl(new FileDataSourceImpl(new File(audioPath))));
                    }
                }
            }
            Movie result = new Movie();
            if(videoTrackH != null){
                result.addTrack(videoTrackH);
            }
            // Several audio files are appended into one track in list order; with none, the output
            // has video only.
            if (audioTracks.size() > 0) {
                result.addTrack(new AppendTrack(audioTracks.toArray(new Track[audioTracks.size()])));
            }
            mp4file = new DefaultMp4Builder().build(result);
            fos = new FileOutputStream(dstPath);
            fc = fos.getChannel();
            mp4file.writeContainer(fc);
            fc.close();
            fos.close();
            // Returns true once the container is written; any exception is reported to
            // ErrorReporter and makes it return false.
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            ErrorReporter.getInstance().report(e);
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.getInstance().report(e);
        } finally {
            if (fc != null) {
                try {
                    fc.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    /**
     * 保存bitmap为JPEG文件
     *
     * @param bitmap
     * @param destFile
     */
    public static boolean saveBitmap(Bitmap bitmap, File destFile) {
        boolean success = false;
        // Returns false for a null bitmap or file, or when the file cannot be created or written.
        if (bitmap == null || destFile == null) {
            return success;
        }

        success = true;
        FileOutputStream fos = null;
        try {
            // An existing file is overwritten without being deleted first; a new one is created
            // only when absent.
            if (!destFile.exists()) {
                success = destFile.createNewFile();
            }

            if (success) {
                fos = new FileOutputStream(destFile);
                // Writes JPEG at quality 100.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
            }
        } catch (Exception e) {
            e.printStackTrace();
            success = false;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return success;
    }

    /**
     * 获取视频本地缩略图
     *
     * @param filePath
     */
    public static Bitmap getVideoThumbnail(String filePath) {
        // Returns null if the file cannot be read or has no frame; the retriever is released in
        // every case.
        Bitmap bitmap = null;
        MediaMetadataRetriever retriever = null;
        try {
            retriever = new MediaMetadataRetriever();
            retriever.setDataSource(filePath);
            bitmap = retriever.getFrameAtTime();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (retriever != null) {
                release(retriever);
            }
        }
        return bitmap;
    }

    public static String formatDuration(long duration) {
        // Formats milliseconds as mm:ss, padding each part with a leading zero below 10. Example:
        // 125000 ms is 125 s, shown as "02:05". Minutes are not split into hours, so 6,000,000 ms
        // gives "100:00".
        int totalsecond = (int) (duration / 1000 );
        int min = totalsecond / 60;
        int second = totalsecond % 60;
        StringBuilder time = new StringBuilder();
        if (min < 10) {
            time.append("0");
        }
        time.append(min).append(":");

        if (second < 10) {
            time.append("0");
        }
        time.append(second);

        return time.toString();
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, int dstWidth) {
        if (bitmap == null) {
            return null;
        }
        int bmpWidth = bitmap.getWidth();
        int bmpHeight = bitmap.getHeight();
        // Uses the same factor on both axes, so height keeps the aspect ratio. Example: 1080 by
        // 1920 scaled to width 540 uses factor 0.5 and gives 540 by 960.
        float density = (float) dstWidth / (float) bmpWidth;
        Matrix matrix = new Matrix();
        matrix.postScale(density, density);
        return Bitmap.createBitmap(bitmap, 0, 0, bmpWidth, bmpHeight, matrix, true);
    }

    public static int getCameraDisplayOrientation(Activity activity, int cameraId) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        try {
            Camera.getCameraInfo(cameraId, info);

            // Display rotation is turned into degrees and combined with the sensor mount angle to
            // get the angle for the camera preview.
            int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
            int degrees = 0;
            switch (rotation) {
                case Surface.ROTATION_0:
                    degrees = 0;
                    break;
                case Surface.ROTATION_90:
                    degrees = 90;
                    break;
                case Surface.ROTATION_180:
                    degrees = 180;
                    break;
                case Surface.ROTATION_270:
                    degrees = 270;
                    break;
            }

            int result;
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                // The front camera's preview is mirrored, so the summed angle is inverted.
                // Example: sensor 270, display 90 gives (270 + 90) % 360 = 0, so the result is 0.
                degrees = (info.orientation + degrees) % 360;
                result = (360 - degrees) % 360;  // compensate the mirror
            } else {  // back-facing
                // Back camera: sensor angle minus display angle, made non-negative. Example:
                // sensor 90, display 0 gives 90.
                result = (info.orientation - degrees + 360) % 360;
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            // If reading camera info fails, one device model falls back to 270 and all others to
            // 90.
            return "Nexus 5X".equals(Build.MODEL) ? 270 : 90;
        }
    }

    /**
     * Logs the number of supported preview fps ranges and then each bound on its own line; the
     * Camera API gives these values in frames per second times 1000.
     */
    public static void logPreviewFpsRanges(Camera.Parameters params) {
        List<int[]> range = params.getSupportedPreviewFpsRange();
        Log.d(TAG, "range:" + range.size());
        for (int i = 0; i < range.size(); i++) {
            int[] item = range.get(i);
            for (int j = 0; j < item.length; j++) {
                Log.d(TAG, item[j] + "");
            }
        }
    }

    /**
     * Same track appending as mergeVideos, but writes to the file the caller passes in. Returns
     * its absolute path, or null on any exception.
     */
    public static String mergeVideosToFile(Context context, ArrayList<String> videos,File merge){
        FileOutputStream fos = null;
        FileChannel fc = null;
        try {
            List<Movie> videoList = new ArrayList<>();
            for (String video : videos) {
                videoList.add(MovieCreator.build(video));
            }
            List<Track> videoTracks = new LinkedList<>();
            List<Track> audioTracks = new LinkedList<>();
            for (Movie m : videoList) {
                for (Track t : m.getTracks()) {
                    if ("soun".equals(t.getHandler())) {
                        audioTracks.add(t);
                    }
                    if ("vide".equals(t.getHandler())) {
                        videoTracks.add(t);
                    }
                }
            }
            Movie result = new Movie();
            if (audioTracks.size() > 0) {
                result.addTrack(new AppendTrack(audioTracks.toArray(new Track[audioTracks.size()])));
            }
            if (videoTracks.size() > 0) {
                result.addTrack(new AppendTrack(videoTracks.toArray(new Track[videoTracks.size()])));
            }
            Container mp4file = new DefaultMp4Builder().build(result);
            fos = new FileOutputStream(merge);
            fc = fos.getChannel();
            mp4file.writeContainer(fc);
            fc.close();
            fos.close();
            return merge.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, e.toString());
        } finally {
            if (fc != null) {
                try {
                    fc.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Returns the first decoder in MediaCodecList order whose supported types match the MIME type,
     * ignoring case. Encoders are skipped, and null is returned when nothing matches.
     */
    public static MediaCodecInfo findDecoderForType(String type) {
        MediaCodecInfo res = null;
        for (int i = 0; i < MediaCodecList.getCodecCount(); i++) {
            // Stops scanning once a match is found in the inner loop.
            if (res != null)
                break;
            MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);
            if (codecInfo.isEncoder()) {
                continue;
            }
            String[] types = codecInfo.getSupportedTypes();
            for (String aByTypeMType : types) {
                if (aByTypeMType.equalsIgnoreCase(type)) {
                    res = codecInfo;
                    Log.i("selectCodec", "SelectCodec : " + res.getName());
                    break;
                }
            }
        }
        return res;
    }

    /**
     * 解析经纬度元数据
     *
     * @param videoPath 视频的路径
     * @return 经纬度数组 0为经度 1为纬度
     */
    public static String[] parseLocationMetadata(final String videoPath) {
        final String[] locationMetadatas = new String[2];
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            String location = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_LOCATION);
            // Splits an ISO 6709 style string such as "+12.5000+034.2500/" at the sign that starts
            // the second number. The trailing slash is removed first.
            if (!TextUtils.isEmpty(location)) {
                if (location.contains("/")) {
                    location = location.replace("/", "");
                }
                int index = location.lastIndexOf("+");
                // A leading '+' gives index 0, so the last '-' is used instead. Example:
                // "+12.5000-034.2500" splits at index 8.
                if (index <= 0) {
                    index = location.lastIndexOf("-");
                }
                // Index 0 receives the second number, the longitude, and index 1 the first, the
                // latitude. With no metadata both entries stay null.
                locationMetadatas[0] = location.substring(index);
                locationMetadatas[1] = location.substring(0, index);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            release(retriever);
        }
        return locationMetadatas;
    }

    /**
     * Releases the retriever; a failure to release is only printed.
     */
    public static void release(MediaMetadataRetriever retriever) {
        // Callers use this in finally blocks, so release errors never replace their result.
        try {
            retriever.release();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
