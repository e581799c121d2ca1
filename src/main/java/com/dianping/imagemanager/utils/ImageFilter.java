package com.dianping.imagemanager.utils;

/**
 * A transformation applied to a loaded image; its key tells cached results of different filters apart.
 */
public interface ImageFilter {
    String getKey();
}
