package com.dianping.imagemanager.utils;

/**
 * Where an image view stands in getting its image.
 */
public enum DataRequireState {
    IDLE, REQUESTING, SUCCEED, FAILED
}
