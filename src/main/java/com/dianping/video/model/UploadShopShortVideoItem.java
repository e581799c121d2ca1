/*
 * Holds a group of upload videos with their shared metadata and passes it between Android
 * components as a Parcelable. writeToParcel and the Parcel constructor write and read the same
 * nine fields in the same order, and the videos list goes through UploadVideoData.CREATOR. type is
 * not in the parcel, so a rebuilt item has TYPE_DRAFT while enabled keeps its written value.
 * setType keeps enabled in step with the type.
 */
package com.dianping.video.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;
import java.util.ArrayList;

public class UploadShopShortVideoItem implements Parcelable {
    public static final int TYPE_UNKNOWN = -1 ;
    public static final int TYPE_DRAFT = 0 ; //本地草稿
    public static final int TYPE_UPLOADED = 1 ; //已上传

    public static final int TYPE_ARCHIVED = 0xB ; //归档
    public static final int TYPE_UPLOADING = 2 ; //上传中
    public static final int TYPE_FAILED = 3 ;//上传失败

    public String name;
    /**
     * Final and non-null from either constructor. setVideos replaces its contents rather than the
     * reference, and getVideos hands out this live list.
     */
    public final ArrayList<UploadVideoData> videos;
    public String remark = "";
    public long timestamp = System.currentTimeMillis();
    public boolean enabled = true;//是否可用
    public final static Parcelable.Creator<UploadShopShortVideoItem> CREATOR = new Parcelable.Creator<UploadShopShortVideoItem>() {
        public UploadShopShortVideoItem createFromParcel(Parcel in) {
            return new UploadShopShortVideoItem(in);
        }

        public UploadShopShortVideoItem[] newArray(int size) {
            return new UploadShopShortVideoItem[size];
        }
    };

    /**
     * Assigning this field directly leaves enabled untouched; setType updates both.
     */
    public int type = TYPE_DRAFT ;
    public int sortOrder;

    public double latitude;
    public double longitude;
    public String location;

    public UploadShopShortVideoItem(Parcel in) {
        videos = new ArrayList<>();
        name = in.readString();
        in.readTypedList(videos, UploadVideoData.CREATOR);
        sortOrder = in.readInt();
        latitude = in.readDouble();
        longitude = in.readDouble();
        remark = in.readString();
        timestamp = in.readLong();
        enabled = (in.readInt()==1);
        location = in.readString();
    }

    public UploadShopShortVideoItem() {
        videos = new ArrayList<UploadVideoData>();
        remark = "";
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean getEnabled() {
        return enabled;
    }


    /**
     * Uploaded and archived items are disabled and any other type is enabled, so
     * setType(TYPE_FAILED) sets enabled to true.
     */
    public void setType(int type) {
        this.type = type;
        setEnabled(!isSpecialType());
    }

    public boolean isSpecialType(){
        return type==TYPE_UPLOADED || type == TYPE_ARCHIVED;
    }

    public void addVideo(UploadVideoData uploadVideo){
        videos.add(uploadVideo);
    }

    /**
     * Clears before copying, so passing getVideos() itself leaves the list empty. A null argument
     * throws after the clear has already run.
     */
    public void setVideos(ArrayList<UploadVideoData> videos){
        this.videos.clear();
        this.videos.addAll(videos);
    }

    public ArrayList<UploadVideoData> getVideos(){
        return videos;
    }

    public int getVideoCount(){
        return videos.size();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeTypedList(videos);
        dest.writeInt(sortOrder);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeString(remark);
        dest.writeLong(timestamp);
        dest.writeInt((enabled)?1:0);
        dest.writeString(location);
    }

    public void refreshTimestamp(){
        timestamp = System.currentTimeMillis();
    }

    /**
     * Deletes each video's localPath file and skips null paths. Results of delete are ignored, and
     * the list itself is kept.
     */
    public void deleteVideoFiles(){
        for(UploadVideoData video : getVideos()){
            if (video.localPath != null){
                (new File(video.localPath)).delete();
            }
        }
    }

}
