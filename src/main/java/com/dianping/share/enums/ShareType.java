package com.dianping.share.enums;

/**
 * The kind of thing a share panel shares.
 */
public enum ShareType {
    WEB, IMAGE, TEXT
}
