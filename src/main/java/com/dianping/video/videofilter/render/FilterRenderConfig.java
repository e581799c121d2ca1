/*
 * Mutable settings for rendering a filtered video: source and audio flag, crop and flip options,
 * section filters, text sizes and colours, and sticker, watermark and VIP icon images with their
 * positions. create fills the density-dependent sizes and the bundled watermark and VIP drawables
 * from a Context, and leaves gpuFilter null and the crop, angle and section fields at their
 * defaults. Callers then set the remaining public fields directly. Integer settings without their
 * own field go through a private Bundle under string keys such as I_FRAME_INTERVAL_KEY.
 */
package com.dianping.video.videofilter.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import com.dianping.util.ScreenUtils;
import com.dianping.video.R;
import com.dianping.video.model.SectionFilterData;
import com.dianping.video.videofilter.gpuimage.GpuFilter;

import java.util.ArrayList;
import java.util.List;

public class FilterRenderConfig {

    /**
     * Key for setExtraInt and getExtraInt; no field of this class holds this value.
     */
    public static final String I_FRAME_INTERVAL_KEY = "i_frame_interval";

    // 输入视频路径
    public String sourcePath;

    // 是否有音频
    public boolean hasAudio;

    // 开始编辑的时间
    public int startTime = -1;
    // 最大允许编辑时长
    public int maxDuration = 1000;
    // 时间字符串大小
    public int timeTextSize = -1;
    // 时间字符串颜色
    public int textColor = -1;
    public GpuFilter gpuFilter;
    public int designWidth;
    public int designHeight;
    public float cropLeft;
    public float cropRight;
    public float cropTop;
    public float cropBottom;

    public boolean flipVertical = false;
    public boolean flipHorizontal = false;
    public boolean mirrored = false;
    public float startAngle = 91;
    public float endAngle = 181;
    public List<SectionFilterData> sections = new ArrayList<>();
    public ArrayList<Integer> sectionIndexes = new ArrayList<>();
    public Bitmap sectionBitmap;

    public StickerPosition stickerPosition;
    public int strokeWidth;

    public int paddingStart;
    public int paddingTop;
    public int titleTextSize;

    public int subtitleTextSize;
    public int renderMode;

    public Bitmap stickerBitmap;

    public Drawable watermarkDrawable;

    // VIP icon
    public Drawable vipIconDrawable;
    // VIP icon宽度
    public int iconWidth;
    // VIP icon高度
    public int iconHeight;
    public StickerPosition watermarkPosition;

    /**
     * Created with the object so setExtraInt and getExtraInt never see a null bundle.
     */
    private Bundle extras = new Bundle();
    public enum StickerPosition {
        Center,
        CenterBottom,
        LeftTop,
        LeftBottom,
        RightBottom
    }

    /**
     * The Context is used only here, to convert dp and sp sizes to pixels and load the drawables,
     * so the returned config keeps no reference to it.
     */
    public static FilterRenderConfig create(Context context, int renderMode, boolean hasAudio, String sourcePath) {
        FilterRenderConfig filterRenderConfig = new FilterRenderConfig();

        filterRenderConfig.gpuFilter = null;
        //要理解，下面2个都是用375为基准长宽做适配
        filterRenderConfig.designWidth = ScreenUtils.dip2px(context, 375.0F);
        // Width and height use the same 375dp value, so the design area is square on every device.
        filterRenderConfig.designHeight = ScreenUtils.dip2px(context, 375.0F);

        filterRenderConfig.watermarkDrawable = context.getResources().getDrawable(R.drawable.video_watermark_icon);

        filterRenderConfig.vipIconDrawable=context.getResources().getDrawable(R.drawable.video_vip_icon);
        filterRenderConfig.iconHeight=ScreenUtils.dip2px(context,20f);
        filterRenderConfig.iconWidth=ScreenUtils.dip2px(context,20f);

        filterRenderConfig.timeTextSize = (int) ScreenUtils.sp2px(context, 13.0F);
        filterRenderConfig.titleTextSize= ScreenUtils.dip2px(context, 21.8f);
        filterRenderConfig.subtitleTextSize = ScreenUtils.dip2px(context, 14.0F);
        // The string is ARGB, so cc is the alpha: white at 204/255, about 80% opaque.
        filterRenderConfig.textColor = Color.parseColor("#ccffffff");
        filterRenderConfig.strokeWidth = ScreenUtils.dip2px(context, 2.0F);
        filterRenderConfig.hasAudio = hasAudio;
        filterRenderConfig.sourcePath = sourcePath;
        filterRenderConfig.renderMode = renderMode;
        return filterRenderConfig;
    }

    /**
     * Uses the same 1-based codes as StickerModel.valueOf; any code outside 1 to 4 yields
     * RightBottom.
     */
    public StickerPosition toStickerPosition(int ordinal) {
        if (ordinal == 1) {
            return StickerPosition.Center;
        } else if (ordinal == 2) {
            return StickerPosition.CenterBottom;
        } else if (ordinal == 3) {
            return StickerPosition.LeftTop;
        }else if (ordinal == 4){
            return StickerPosition.LeftBottom;
        }else {
            return StickerPosition.RightBottom;
        }
    }

    public void setExtraInt(String key, int value){
        extras.putInt(key, value);
    }

    /**
     * Bundle.getInt returns 0 for a key that was never set, so an unset extra reads as 0 rather
     * than as absent.
     */
    public int getExtraInt(String key){
        return extras.getInt(key);
    }
}
