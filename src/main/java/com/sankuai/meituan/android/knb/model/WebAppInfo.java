/*
 * Mutable record of one web app package, covering version, location, download and install state,
 * with plain getters and setters. The only logic ties enabled to downloadUrl: an empty download
 * URL forces enabled to false on both read and write, and that false is stored. Set the download
 * URL before calling setEnabled. setMandatory and setForceUpdate write the same flag.
 */
package com.sankuai.meituan.android.knb.model;

import android.text.TextUtils;

public class WebAppInfo {
    private int versionCode;
    private String version;
    /**
     * A new instance starts not preloaded and enabled, yet isEnabled reports false until
     * downloadUrl is non-empty.
     */
    private boolean preloaded = false;
    private boolean enabled = true;
    private boolean forceUpdate;

    private String targetDir;
    private String name;

    private String bundleName;
    private String localPath;
    /**
     * The array getters and setters hand over the same array reference, so a caller's changes to
     * it show up in this object.
     */
    private String[] files;
    private String[] excludes;
    /**
     * This field and the other boxed fields (sizeLimit, priority, autoInstall, lastUsed,
     * createTime) stay null until set. The primitive fields default to 0 or false instead.
     */
    private Long expireTime;
    private String category;
    private Long sizeLimit;

    private String channel;

    private String md5;
    private String signature;
    private String downloadUrl;
    private long fileSize;
    private long updateTime;
    /**
     * The status is stored as given; this class attaches no meaning to its values.
     */
    private int status;
    private String hash;
    private long sequence;
    private int errorCode;
    private boolean downloaded;

    /**
     * Plain counters: nothing in this class compares retryCount with maxRetry or changes either
     * one.
     */
    private int retryCount;
    private int maxRetry;

    private Integer priority;
    private Boolean autoInstall;
    private Long lastUsed;

    private String type;

    private Long createTime;
    private boolean debug;

    public Long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(Long expireTime) {
        this.expireTime = expireTime;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getBundleName() {
        return bundleName;
    }

    public void setBundleName(String bundleName) {
        this.bundleName = bundleName;
    }

    public String[] getFiles() {
        return files;
    }

    public void setFiles(String[] files) {
        this.files = files;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String[] getExcludes() {
        return excludes;
    }

    public void setExcludes(String[] excludes) {
        this.excludes = excludes;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getVersion() {
        // The string version and the numeric versionCode are stored separately; nothing here keeps
        // them in step.
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setSignature(String sign) {
        this.signature = sign;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public String getTargetDir() {
        return targetDir;
    }

    public void setTargetDir(String targetDir) {
        this.targetDir = targetDir;
    }

    public boolean isPreloaded() {
        return preloaded;
    }

    public void setPreloaded(boolean preloaded) {
        this.preloaded = preloaded;
    }


    /**
     * Has a side effect: with a null or empty downloadUrl it stores false in enabled. For example,
     * setDownloadUrl(null), then isEnabled(), then setDownloadUrl("u") leaves isEnabled() false
     * until setEnabled(true) is called.
     */
    public boolean isEnabled() {
        if (TextUtils.isEmpty(downloadUrl)) {
            this.enabled = false;
            return this.enabled;
        }
        return enabled;
    }

    /**
     * A true value is kept only when downloadUrl is non-empty; otherwise enabled becomes false
     * whatever is passed. Calling this before setDownloadUrl therefore loses a true value.
     */
    public void setEnabled(boolean enabled) {
        if (TextUtils.isEmpty(downloadUrl)) {
            this.enabled = false;
        } else {
            this.enabled = enabled;
        }
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public Long getSizeLimit() {
        return sizeLimit;
    }

    public void setSizeLimit(Long sizeLimit) {
        this.sizeLimit = sizeLimit;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }

    public void setForceUpdate(boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    /**
     * forceUpdate 的别名
     *
     * @param mandatory 是否强制更新
     */
    public void setMandatory(boolean mandatory) {
        // isForceUpdate reads the value written here.
        this.forceUpdate = mandatory;
    }

    public String getHash() {
        // hash and md5 are separate fields; setting one leaves the other unchanged.
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public Integer getPriority() {
        return priority;
    }

    public void setPriority(Integer priority) {
        this.priority = priority;
    }

    public Boolean getAutoInstall() {
        return autoInstall;
    }

    public void setAutoInstall(Boolean autoInstall) {
        this.autoInstall = autoInstall;
    }

    public Long getLastUsed() {
        return lastUsed;
    }

    public void setLastUsed(Long lastUsed) {
        this.lastUsed = lastUsed;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public void setMaxRetry(int maxRetry) {
        this.maxRetry = maxRetry;
    }

    public int getMaxRetry() {
        return maxRetry;
    }

    public boolean isDebug() {
        return debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public long getSequence() {
        return sequence;
    }

    public void setSequence(long sequence) {
        this.sequence = sequence;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public boolean isDownloaded() {
        return downloaded;
    }

    public void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }
}
