package com.dianping.video.videofilter.transcoder.utils;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;

import java.util.ArrayList;
import java.util.List;

/**
 * Helper class for searching codecs
 */

public class CodecQuery {

    /**
     * Helper class for CodecQuery
     */
    static class CodecInfo {
        String      mimeType;       // e.g., video/avc
        boolean     isEncoder;

        CodecInfo(String inMimeType, boolean inIsEncoder) {
            this.mimeType = inMimeType;
            this.isEncoder = inIsEncoder;
        }

        /**
         * Exact, case-sensitive mime match in the same direction. A null mimeType throws.
         */
        boolean matches(CodecInfo right) {
            return mimeType.compareTo(right.mimeType) == 0  &&
                    isEncoder == right.isEncoder;
        }
    }

    /**
     * Runtime query whether any codec of the given kind supports `profile` for `mimeType`.
     */
    public static boolean supportsProfile(String mimeType, boolean encoder, int profile) {
        boolean found = false;
        int numCodecs = MediaCodecList.getCodecCount();
        for (int i = 0; i < numCodecs; i++) {
            MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);
            String[] types = codecInfo.getSupportedTypes();
            if (encoder == codecInfo.isEncoder()) {
                for (int p = 0; p < types.length; p++) {
                    if (types[p].compareTo(mimeType) == 0) {
                        MediaCodecInfo.CodecCapabilities capabilities =
                                codecInfo.getCapabilitiesForType(types[p]);
                        // Compares only the profile and ignores the level, so any supported level
                        // counts.
                        for (int f = 0; f < capabilities.profileLevels.length; f++) {
                            if (capabilities.profileLevels[f].profile == profile) {
                                return true;
                            }
                        }
                    }
                }
            }
        }
        return found;
    }

    /**
     * Runtime query for codecs.
     *
     * @param mimeType  Target mime type, e.g., video/avc
     * @param encoder   True for an encoder; otherwise, a decoder.
     * @return true if the codec supports `mimeType`; otherwise, false
     */
    public static boolean supportsType(String mimeType, boolean encoder) {
        boolean found = false;
        int numCodecs = MediaCodecList.getCodecCount();
        // Stops at the first match; the mime comparison is exact and case-sensitive.
        for (int i = 0; i < numCodecs && !found; i++) {
            MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);
            String[] types = codecInfo.getSupportedTypes();
            if (encoder == codecInfo.isEncoder()) {
                for (int j = 0; !found && j < types.length; j++) {
                    found = types[j].equals(mimeType);
                }
            }
        }
        return found;
    }

    /**
     * Finds what codecs are present on the device at runtime.
     *
     * @return A list of codecs that were found at runtime.
     */
    public static List<CodecInfo> listCodecs() {
        final int numCodecs = MediaCodecList.getCodecCount();
        // The capacity is only a starting size; the list grows when codecs report several types.
        List<CodecInfo> infos = new ArrayList<>(numCodecs);
        for (int i = 0; i < numCodecs; i++) {
            MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);
            String[] types = codecInfo.getSupportedTypes();
            boolean encoder = codecInfo.isEncoder();
            for (int j = 0; j < types.length; j++) {
                infos.add(new CodecInfo(types[j], encoder));
            }
        }
        return infos;
    }
}
