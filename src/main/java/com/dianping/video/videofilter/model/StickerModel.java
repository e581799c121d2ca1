/*
 * Serializable sticker description holding a resource path, a ratio and a placement gravity, plus
 * a helper that maps an integer code to a gravity.
 */
package com.dianping.video.videofilter.model;

import java.io.Serializable;

public class StickerModel implements Serializable {
    //贴纸资源包存放路径
    public String stickerPath;
    public float ratio;
    public Gravity gravity;

    /**
     * Codes 1 to 4 map to Center, CenterBottom, LeftTop and LeftBottom; any other value, including
     * 0 and negatives, falls back to RightBottom.
     */
    public Gravity valueOf(int ordinal) {
        if (ordinal == 1) {
            return Gravity.Center;
        } else if (ordinal == 2) {
            return Gravity.CenterBottom;
        } else if (ordinal == 3) {
            return Gravity.LeftTop;
        } else if (ordinal == 4) {
            return Gravity.LeftBottom;
        } else {
            return Gravity.RightBottom;
        }
    }

    public enum Gravity {
        Center,
        CenterBottom,
        LeftTop,
        LeftBottom,
        RightBottom
    }
}
