package com.dianping.titansmodel;

/**
 * Result of the bridge call of the same name: the shared status fields only.
 */
public class TTUploadPhoto extends TTResult {
}
