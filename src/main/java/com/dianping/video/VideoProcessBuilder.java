/*
 * Collects video export settings through chained setters into one VideoExportConfig, then runs the
 * export in process(). process() reads the source's rotation and picks an output format when none
 * was set. When a music source was given, it first decodes that music to a temporary mono 16-bit
 * PCM file, using the sample rate of the source video's audio track. With music, the output
 * format's own audio is disabled; otherwise it is enabled. A default filter group is supplied when
 * none was set, and the config and listener go to VideoUtils.transcodeWithModel, whose result is
 * returned.
 */
package com.dianping.video;

import android.annotation.TargetApi;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.util.Log;

import com.dianping.video.audio.AudioDecoder;
import com.dianping.video.model.SectionFilterData;
import com.dianping.video.model.VideoExportConfig;
import com.dianping.video.util.VideoUtils;
import com.dianping.video.videofilter.gpuimage.GPUImageFilter;
import com.dianping.video.videofilter.gpuimage.GPUImageFilterGroup;
import com.dianping.video.videofilter.transcoder.MediaTranscoder;
import com.dianping.video.videofilter.transcoder.format.OutputFormat;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 视频转码生成器
 *
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class VideoProcessBuilder {

    private static final String TAG = ("ProcessViewFactory");

    /**
     * All setters write into this one config. process() also writes rotation, outputFormat,
     * pcmPath and filterChain into it before handing it to the transcoder.
     */
    private VideoExportConfig params = new VideoExportConfig();
    /**
     * Passed unchanged to the transcoder; it stays null unless setCallback is called.
     */
    private MediaTranscoder.TranscodeListener callback;

    /**
     * 初始化转码参数
     */
    public VideoProcessBuilder(String sourceFilePath, String outputFilePath) {
        super();

        params.inputPath = sourceFilePath;
        params.outputPath = outputFilePath;
	}

    /**
     * 设置滤镜
     */
	public VideoProcessBuilder setFilter(GPUImageFilterGroup filter) {
		params.filterChain = filter;
		return this;
	}

    /**
     * 设置剪辑范围
     */
	public VideoProcessBuilder setTimeRange(long timeFrom, long timeTo) {
		params.startTime = timeFrom;
		params.endTime = timeTo;
		return this;
	}

    /**
     * 设置裁剪区域
     */
	public VideoProcessBuilder setCropRegion(float quality, float saturation, float sharpness, float sharpen) {
		params.quality = quality;
		params.saturation = saturation;
        params.sharpness = sharpness;
		params.sharpen = sharpen;
		// The flag is set on every call, whatever values are passed; nothing here checks their
		// range.
		params.hasCropRegion = true;
		return this;
	}

    /**
     * 设置视频位置信息
     */
	public VideoProcessBuilder setLocation(double longitude, double latitude) {
		params.longitude = longitude;
		params.latitude = latitude;
		return this;
	}

    /**
     * 设置是否需要音频
     */
	public VideoProcessBuilder setAudioEnabled(boolean isNeedVocal) {
		params.needVocal = isNeedVocal;
		return this;
	}

    /**
     * 设置输出格式
     */
	public VideoProcessBuilder setOutputFormat(OutputFormat otherFormat) {
		params.outputFormat = otherFormat;
		return this;
	}

    /**
     * 设置音乐
     */
    public VideoProcessBuilder setAudioSource(String audioPath, int volume) {
        params.musicPath = audioPath;
        params.volume = volume;
        // This flag makes process() decode musicPath to PCM and turn off the output format's
        // audio.
        params.hasAudioSource = true;
        return this;
    }

    /**
     * 设置分段滤镜
     */
    public VideoProcessBuilder setSectionFilters(ArrayList<SectionFilterData> sectionFilters) {
        params.sectionFilters = sectionFilters;
        return this;
    }

    /**
     * 设置输出长度
     */
    public VideoProcessBuilder setDuration(long duration) {
        // Zero or negative durations are ignored, so any earlier duration and its flag are left as
        // they were.
        if (duration > 0) {
            params.duration = duration;
            params.hasDuration = true;
        }
        return this;
    }

    /**
     * 设置是否生成无声视频
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public VideoProcessBuilder setSilent(boolean isSilent) {
        params.muteAudio = isSilent;
        // Resets duration to 0 but leaves hasDuration untouched, so an earlier setDuration call
        // keeps its flag set.
        params.duration = 0;
        return this;
    }

    public VideoProcessBuilder setExtraParams(boolean isDraft, HashMap<String, String> extraParams) {
        params.isDraft = isDraft;
        // Metadata is stored only for drafts; a non-draft call keeps whatever metadata an earlier
        // call stored.
        if (isDraft) {
            params.metadata = extraParams;
        }
        return this;
    }

    /**
     * 转码回调
     */
    public VideoProcessBuilder setCallback(MediaTranscoder.TranscodeListener callback) {
        this.callback = callback;
        return this;
    }

    /**
     * 开始转码
     */
    public boolean process() {
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
		try {
            // An unreadable path throws here; the catch below then releases the retriever and
            // process() returns false.
            mmr.setDataSource(params.inputPath);

            //读取视频方向
            String rotate = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            // extractMetadata gives null when the rotation key is absent, and parseInt(null)
            // throws, which also ends in false.
            params.rotation = Integer.parseInt(rotate);

            // An explicitly set format wins; otherwise the choice depends on needVocal.
            if(params.outputFormat == null){
                params.outputFormat = VideoUtils.selectOutputFormat(params.needVocal);
            }
            if(params.hasAudioSource) {
                //解码音频
                if (params.volume != 2) {
                    long audioDuration;
                    //裁剪时间小于原视频时间，需要对音频同步裁剪
                    if (params.endTime > 0 && params.startTime >= 0 && params.endTime > params.startTime) {
                        audioDuration = params.endTime - params.startTime;
                    } else {
                        audioDuration = Long.parseLong(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) * 1000;
                    }
                    // The PCM file goes beside the music file, named with the current time in
                    // milliseconds plus pcm.pcm; a null musicPath throws here and process()
                    // returns false.
                    params.pcmPath = new File(params.musicPath).getParent() + File.separator + System.currentTimeMillis() + "pcm.pcm";
                    int sampleRate = 0;
                    MediaExtractor tMediaExtractor = new MediaExtractor();
                    try {
                        tMediaExtractor.setDataSource(params.inputPath);
                        // The search runs over the source video, not the music file, and takes the
                        // first audio track found.
                        int audioIndex = -1;
                        for (int i = 0; i < tMediaExtractor.getTrackCount(); i++) {
                            MediaFormat tMediaFormat = tMediaExtractor.getTrackFormat(i);
                            String mime = tMediaFormat.getString(MediaFormat.KEY_MIME);
                            if (mime.startsWith("audio/")) {
                                audioIndex = i;
                                Log.d(TAG, "originVideo audioInfo: index = " + audioIndex);
                                break;
                            }
                        }
                        //未找到音轨时读取第二条轨道
                        if (audioIndex < 0) {
                            audioIndex = 1;
                        }
                        MediaFormat audioFormatTemp = tMediaExtractor.getTrackFormat(audioIndex);
                        if (audioFormatTemp.containsKey(MediaFormat.KEY_SAMPLE_RATE)) {
                            sampleRate = audioFormatTemp.getInteger(MediaFormat.KEY_SAMPLE_RATE);
                        }
                        // channelCount is only logged; the decoder below is always given one
                        // channel.
                        int channelCount = audioFormatTemp.containsKey(MediaFormat.KEY_CHANNEL_COUNT)
                                ? audioFormatTemp.getInteger(MediaFormat.KEY_CHANNEL_COUNT) : 0;
                        Log.d(TAG, "originVideo audioInfo: sampleRate = " + sampleRate + " channelCount = " + channelCount);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Released in finally so the extractor is freed even when the track lookup
                        // throws.
                        tMediaExtractor.release();
                    }
                    AudioDecoder decoder = new AudioDecoder(params.musicPath, params.pcmPath);
                    // Decodes the music from its start for audioDuration. On failure the retriever
                    // is released here, because the early return skips the later release.
                    if (!decoder.setSelectAudioTrack(false)
                            .setTimeRange(0, audioDuration)  //解码开始及结束时间
                            .setBitWidth(16)                //设置位宽
                            .setSampleRate(sampleRate)          //设置采样率
                            .setChannelCount(1)              //设置声道数
                            .decode()) {
                        mmr.release();
                        return false;
                    }
                }
                // With a music source the format's audio is off, including when volume is 2 and no
                // PCM file was made.
                params.outputFormat.setAudioEnabled(false);
            } else {
                params.outputFormat.setAudioEnabled(true);
            }

            mmr.release();

            // The transcoder always receives a non-null chain; the default is a group holding a
            // single plain GPUImageFilter.
            if (params.filterChain == null) {
                params.filterChain = new GPUImageFilterGroup();
                params.filterChain.addFilter(new GPUImageFilter());
            }

            final boolean success = VideoUtils.transcodeWithModel(params, callback);

            return success;
		} catch (Exception e) {
			e.printStackTrace();
			VideoUtils.release(mmr);
		}
        return false;
	}
	
}
