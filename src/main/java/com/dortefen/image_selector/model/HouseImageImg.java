/*
 * Parcelable holder for an image list plus the shown position and the selected-picture count. Each
 * ImageInfo writes its id, path and checked flag. The outer object writes its two ints and then
 * the list, and reading mirrors that order exactly, so a new field must be written and read at the
 * same point.
 */
package com.dortefen.image_selector.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class HouseImageImg implements Parcelable {

    public static class ImageInfo implements Parcelable {
        public String imageId;
        public String imagePath;
        public boolean checked;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.imageId);
            dest.writeString(this.imagePath);
            // Stored as one byte; readFromParcel treats only 1 as true.
            dest.writeByte((byte) (this.checked ? 1 : 0));
        }

        private static ImageInfo readFromParcel(Parcel in) {
            ImageInfo newImageInfo = new ImageInfo();
            newImageInfo.imageId = in.readString();
            newImageInfo.imagePath = in.readString();
            newImageInfo.checked = (in.readByte() == 1);
            return newImageInfo;
        }

        public static final Creator<ImageInfo> CREATOR = new Creator<ImageInfo>() {
            @Override
            public ImageInfo createFromParcel(Parcel source) {
                return readFromParcel(source);
            }

            @Override
            public ImageInfo[] newArray(int size) {
                return new ImageInfo[size];
            }
        };
    }

    /**
     * Index of the image currently shown; it is not range-checked against imageInfoList.
     */
    public int currentShowPosition;

    /**
     * 选中图片 数量
     */
    public int selectPicCount;

    public List<ImageInfo> imageInfoList;

    public HouseImageImg() {
        imageInfoList = new ArrayList<>();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.currentShowPosition);
        dest.writeInt(this.selectPicCount);
        // writeList records each element's class name, so readList needs a class loader that can
        // find ImageInfo.
        dest.writeList(this.imageInfoList);
    }

    private static HouseImageImg readFromParcel(Parcel in) {
        HouseImageImg newImageImg = new HouseImageImg();
        newImageImg.currentShowPosition = in.readInt();
        newImageImg.selectPicCount = in.readInt();

        // Appends into the empty list the constructor made, so the result holds only the parceled
        // elements.
        in.readList(newImageImg.imageInfoList, ImageInfo.class.getClassLoader());
        return newImageImg;
    }

    public static final Creator<HouseImageImg> CREATOR = new Creator<HouseImageImg>() {

        @Override
        public HouseImageImg createFromParcel(Parcel source) {
            return HouseImageImg.readFromParcel(source);
        }

        @Override
        public HouseImageImg[] newArray(int size) {
            return new HouseImageImg[size];
        }

    };
}
