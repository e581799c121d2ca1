package com.dianping.imagemanager.utils.upload;

/**
 * The options of one MT upload: with hasOptions a signature (options) or a signature source
 * (listener) for the bucket; without, a client id (url) and token with the file's name (folder).
 */
public class UploadRequest {
    public boolean hasOptions;
    public UploadSignature options;
    public SignatureProvider listener;
    /** the photo's type, passed on as the channel's namespace */
    public String key;
    public UploadCallback callback;
    public String bucket;
    public String url;
    public String token;
    public String folder;
    public int maxWidth = 1400;
    public int maxHeight = 1400;
}
