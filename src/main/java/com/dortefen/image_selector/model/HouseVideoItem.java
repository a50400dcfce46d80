/*
 * Parcelable video entry: local path, remote URL, cover and its remote URL, title, duration, a
 * multi-select checked flag, item kind and source. The constructor accepts only ITEM_TYPE_VIDEO or
 * ITEM_TYPE_CAMERA. Parceling carries itemType, path, remoteUrl, cover, coverRemoteUrl and
 * fromType, in that order. Title, videoDuration and checked are not written, so after a round trip
 * they are null, 0 and false.
 */
package com.dortefen.image_selector.model;

import android.os.Parcel;
import android.os.Parcelable;

public class HouseVideoItem implements Parcelable {

    private String title;
    private long videoDuration;
    private String path;
    private String remoteUrl;
    private String cover;
    private String coverRemoteUrl;
    private boolean checked; // 多选模式是否被选中

    private int itemType;
    private int fromType;
    /**
     * fromType values are TYPE_CAMERA (1) and TYPE_ALBUM (2); itemType values are ITEM_TYPE_VIDEO
     * (0) and ITEM_TYPE_CAMERA (1). The value 1 appears in both sets, so check which field it
     * belongs to.
     */
    public static final int TYPE_CAMERA = 1;
    public static final int TYPE_ALBUM = 2;
    public static final int ITEM_TYPE_VIDEO = 0;
    public static final int ITEM_TYPE_CAMERA = 1;

    public HouseVideoItem(int itemType) {
        if (itemType != ITEM_TYPE_VIDEO && itemType != ITEM_TYPE_CAMERA ) {
            // Any other kind, for example 2, throws a RuntimeException and no object is made.
            throw new RuntimeException(
                    "itemType=" + itemType + " must be PicItem.ITEM_TYPE_IMG=" + ITEM_TYPE_VIDEO + " " +
                            "or PicItem.ITEM_TYPE_VIDEO=" + ITEM_TYPE_CAMERA);
        }
        this.itemType = itemType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getVideoDuration() {
        return videoDuration;
    }

    public void setVideoDuration(long videoDuration) {
        this.videoDuration = videoDuration;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getRemoteUrl() {
        return remoteUrl;
    }

    public void setRemoteUrl(String remoteUrl) {
        this.remoteUrl = remoteUrl;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getCoverRemoteUrl() {
        return coverRemoteUrl;
    }

    public void setCoverRemoteUrl(String coverRemoteUrl) {
        this.coverRemoteUrl = coverRemoteUrl;
    }

    public int getFromType() {
        return fromType;
    }

    public void setFromType(int fromType) {
        this.fromType = fromType;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.itemType);
        dest.writeString(this.path);
        dest.writeString(this.remoteUrl);
        dest.writeString(this.cover);
        dest.writeString(this.coverRemoteUrl);
        // fromType goes last; a field added to the parcel must be appended on both sides at the
        // same point.
        dest.writeInt(this.fromType);
    }

    /**
     * Must read in exactly the order writeToParcel writes; the fields it skips keep their
     * defaults.
     */
    protected HouseVideoItem(Parcel in) {
        this.itemType = in.readInt();
        this.path = in.readString();
        this.remoteUrl = in.readString();
        this.cover = in.readString();
        this.coverRemoteUrl = in.readString();
        this.fromType = in.readInt();
    }

    public static final Creator<HouseVideoItem> CREATOR = new Creator<HouseVideoItem>() {
        @Override
        public HouseVideoItem createFromParcel(Parcel source) {
            return new HouseVideoItem(source);
        }

        @Override
        public HouseVideoItem[] newArray(int size) {
            return new HouseVideoItem[size];
        }
    };
}
