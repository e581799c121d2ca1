package com.dianping.imagemanager.utils.cloudupload;

/**
 * 云视频上传结果
 */
public class UploadResult {

	/**
	 * fileId 文件标识，对应一个视频
	 */
    public String fileId;
    /**
     * playUrl 视频播放地址
     */
    public String playUrl;
    /**
     * coverUrl 上传成功的视频封面地址
     */
    public String coverUrl;
    
    /**
     * @return if the result contains a valid {@link #fileId}
     */
    public boolean hasFileId(){
    	// True only after the success callback stored a non-null id; false after a failure or an
    	// interrupted wait.
    	return fileId != null;
    }
}
