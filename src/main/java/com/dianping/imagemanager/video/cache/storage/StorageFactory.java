/*
 * create returns a PicassoCache bound to the context; createDefault returns a storage that keeps
 * nothing.
 */
package com.dianping.imagemanager.video.cache.storage;

import android.content.Context;

public class StorageFactory {

    public static Storage create(Context context) {
        return new PicassoCache(context);
    }

    public static Storage createDefault() {
        return new EmptyStorage();
    }
}
