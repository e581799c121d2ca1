/*
 * Serves cache lookups from local files: when LocalIdUtils recognises the id as local, the file at
 * its path is opened and returned tagged as a generic image. Every other case returns null.
 */
package com.sankuai.meituan.android.knb.cache;

import android.content.Context;

import com.dianping.titans.cache.CacheProvider;
import com.dianping.titans.cache.MimeTypeInputStream;
import com.dianping.titans.util.LocalIdUtils;

import java.io.FileInputStream;
import java.io.FileNotFoundException;

public final class LocalImageResolver implements CacheProvider {
    /**
     * Needs no setup; no state is kept between calls.
     */
    @Override
    public void initialize(Context context) {
    }

    @Override
    public MimeTypeInputStream openCachedStream(Context context, String remote, String localId) {
        FileInputStream fis = null;

        if (LocalIdUtils.isLocalId(localId)) {
            try {
                fis = new FileInputStream(LocalIdUtils.getLocalPath(localId));
            } catch (FileNotFoundException e) {
            }
            // fis stays null when the file is missing, so a FileNotFoundException ends in the null
            // result.
            if (fis != null) {
                return new MimeTypeInputStream("image/*", fis, MimeTypeInputStream.Type.LOCAL_ID);
            }
        }
        return null;
    }
}
