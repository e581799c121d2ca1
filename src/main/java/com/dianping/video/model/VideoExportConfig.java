/*
 * Plain holder of public fields for one video export: source and target paths, time-ranged
 * filters, audio choices, picture adjustments, output size and format, and location metadata.
 * Nothing here validates or links the fields.
 */
package com.dianping.video.model;

import com.dianping.video.videofilter.gpuimage.GPUImageFilterGroup;
import com.dianping.video.videofilter.transcoder.format.OutputFormat;

import java.util.ArrayList;
import java.util.HashMap;

public class VideoExportConfig {
    public String inputPath;
    public String outputPath;

    /**
     * Starts as an empty list, unlike metadata and the other object fields, which stay null until
     * assigned. SectionFilterData.sortSectionFilterDataList can order it in place by start time.
     */
    public ArrayList<SectionFilterData> sectionFilters = new ArrayList<>();
    public HashMap<String, String> metadata;
    public boolean loop;
    public boolean enableFilter;
    public int rotation;
    public GPUImageFilterGroup filterChain;
    public String musicPath;
    public float saturation;
    public float brightness;
    public float contrast;
    public int width, height;
    public boolean noAudio;
    public boolean muteAudio;
    public boolean isPreview;
    public float speed;
    public boolean useHardwareEncoder;
    public OutputFormat outputFormat;
    public String title;
    public String description;
    // 超出经纬度取值范围的默认值
    public double longitude = 181.0;
    public double latitude = 91.0;
    public long startTime;
    public long endTime;
    public long duration;
    public int frameRate;
    public boolean isDraft;
    /** crop region settings */
    public boolean hasCropRegion;
    public float quality;
    public float sharpness;
    public float sharpen;
    /** the source's own sound is kept */
    public boolean needVocal;
    /** the music of musicPath, at volume (2 leaves it undecoded), decoded into pcmPath */
    public boolean hasAudioSource;
    public int volume;
    public String pcmPath;
    public boolean hasDuration;
}
