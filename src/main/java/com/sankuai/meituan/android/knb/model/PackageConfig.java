/*
 * Plain data holder for a package description: bundle metadata plus a list of file entries, each
 * with name, path, URL and MD5.
 */
package com.sankuai.meituan.android.knb.model;

import java.util.List;

public class PackageConfig {
    public String bundleId;
    public String appName;
    public String appVersion;
    public int fileCount;
    public long totalSize;
    public long createdAt;
    public List<FileEntry> files;

    public static class FileEntry {
        public String name;
        public String path;
        public String url;
        public String md5;
    }
}
