/*
 * Edits the EXIF attributes of one JPEG file in memory and writes them back only when save is
 * called. The constructor reads the target's attributes, copyAttributesFrom and the setters change
 * that in-memory set and return the same writer so calls chain, and save writes the set to the
 * file. Copying overwrites tags already set, so set any value that must win after copying.
 */
package com.dianping.imagemanager.utils;

import android.media.ExifInterface;

import java.io.IOException;

/**
 * Rewrites the EXIF attributes of a JPEG file: copy them from another file, set some, then save.
 */
public class ExifWriter {
    /**
     * Only these tags are carried over from a source file; any other tag keeps the value the
     * target file already had.
     */
    private static final String[] COPIED_TAGS = {
            ExifInterface.TAG_MAKE, ExifInterface.TAG_MODEL, ExifInterface.TAG_DATETIME,
            ExifInterface.TAG_DATETIME_ORIGINAL, ExifInterface.TAG_FLASH, ExifInterface.TAG_FOCAL_LENGTH,
            ExifInterface.TAG_EXPOSURE_TIME, ExifInterface.TAG_F_NUMBER, ExifInterface.TAG_ISO_SPEED_RATINGS,
            ExifInterface.TAG_WHITE_BALANCE, ExifInterface.TAG_GPS_LATITUDE, ExifInterface.TAG_GPS_LATITUDE_REF,
            ExifInterface.TAG_GPS_LONGITUDE, ExifInterface.TAG_GPS_LONGITUDE_REF, ExifInterface.TAG_GPS_ALTITUDE,
            ExifInterface.TAG_GPS_ALTITUDE_REF, ExifInterface.TAG_GPS_TIMESTAMP, ExifInterface.TAG_GPS_DATESTAMP,
            ExifInterface.TAG_ORIENTATION, ExifInterface.TAG_USER_COMMENT
    };

    private final ExifInterface exif;

    public ExifWriter(String path) throws IOException {
        exif = new ExifInterface(path);
    }

    public ExifWriter copyAttributesFrom(String path) throws IOException {
        ExifInterface source = new ExifInterface(path);
        for (String tag : COPIED_TAGS) {
            String value = source.getAttribute(tag);
            // A tag the source lacks comes back null and is skipped, so the target keeps its own
            // value for it.
            if (value != null) {
                exif.setAttribute(tag, value);
            }
        }
        return this;
    }

    public ExifWriter setWidth(int width) {
        return setAttribute(ExifInterface.TAG_IMAGE_WIDTH, String.valueOf(width));
    }

    public ExifWriter setHeight(int height) {
        return setAttribute(ExifInterface.TAG_IMAGE_LENGTH, String.valueOf(height));
    }

    /**
     * The number is stored as is in TAG_ORIENTATION, so it must be an EXIF orientation code, not
     * degrees such as BitmapDecoder.getOrientation returns; copyAttributesFrom also writes this
     * tag.
     */
    public ExifWriter setOrientation(int orientation) {
        return setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
    }

    public ExifWriter setAttribute(String tag, String value) {
        exif.setAttribute(tag, value);
        return this;
    }

    /**
     * Until this call every change lives only in memory.
     */
    public void save() throws IOException {
        exif.saveAttributes();
    }
}
