package com.dianping.titans.util.file;

import com.dianping.titans.util.LocalIdUtils;

import android.net.Uri;

import java.io.File;

/**
 * The local id a page uses for a file on this device.
 */
public class LocalFileId {

    private final File file;

    public LocalFileId(File file) {
        this.file = file;
    }

    public String getLocalId() {
        return file == null ? "" : LocalIdUtils.SCHEME + "://" + Uri.encode(file.getAbsolutePath(), "/");
    }
}
