package com.dianping.kmmhd.lib.util;

/**
 * The name the app's screens use for the empty checks of com.dianping.base.util.CollectionUtils.
 */
public class CollectionUtils extends com.dianping.base.util.CollectionUtils {
}
