package com.dianping.bridge;

/**
 * The app's bridge as Knb.init takes it.
 */
public interface PicassoCache extends Bridge {
}
