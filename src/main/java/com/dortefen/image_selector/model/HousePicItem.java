/*
 * Parcelable picture entry holding a local path, an optional server path, an item kind and where
 * it came from. Only itemType, path, serverPath and fromType cross a Parcel; checkedIndex and
 * checked come back as 0 and false.
 */
package com.dortefen.image_selector.model;

import android.os.Parcel;
import android.os.Parcelable;

public class HousePicItem implements Parcelable {

    /**
     * itemType takes ITEM_TYPE_IMG (0) or ITEM_TYPE_CAMERA (1); fromType takes TYPE_CAMERA (1) or
     * TYPE_ALBUM (2), which is a separate set.
     */
    public static final int ITEM_TYPE_IMG = 0b00000;
    public static final int ITEM_TYPE_CAMERA = 0b00001;
    public static final int TYPE_CAMERA = 0b0001;
    public static final int TYPE_ALBUM = 0b010;

    public int itemType;
    public String path;
    public int checkedIndex;
    public boolean checked;
    public String serverPath = null;
    public int fromType;


    public HousePicItem() {
    }

    /**
     * Always makes an image item; the caller supplies fromType, for example TYPE_ALBUM.
     */
    public HousePicItem(String path, int fromType) {
        this.path = path;
        this.fromType = fromType;
        this.itemType = ITEM_TYPE_IMG;
    }

    public HousePicItem(int itemType) {
        // Any other value, such as 2, throws a RuntimeException before the field is set.
        if (itemType != ITEM_TYPE_IMG && itemType != ITEM_TYPE_CAMERA ) {
            throw new RuntimeException(
                "itemType=" + itemType + " must be PicItem.ITEM_TYPE_IMG=" + ITEM_TYPE_IMG + " " +
                    "or PicItem.ITEM_TYPE_VIDEO=" + ITEM_TYPE_CAMERA);
        }
        this.itemType = itemType;
    }

    /**
     * Reads the same four fields in the same order as the Parcel constructor.
     */
    private static HousePicItem readFromParcel(Parcel in) {
        HousePicItem newImage = new HousePicItem();
        newImage.itemType = in.readInt();
        newImage.path = in.readString();
        newImage.serverPath = in.readString();
        newImage.fromType = in.readInt();

        return newImage;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.itemType);
        dest.writeString(this.path);
        dest.writeString(this.serverPath);
        dest.writeInt(this.fromType);

    }

    protected HousePicItem(Parcel in) {
        this.itemType = in.readInt();
        this.path = in.readString();
        this.serverPath = in.readString();
        this.fromType = in.readInt();
    }

    public static final Creator<HousePicItem> CREATOR = new Creator<HousePicItem>() {
        @Override
        public HousePicItem createFromParcel(Parcel source) {
            return new HousePicItem(source);
        }

        @Override
        public HousePicItem[] newArray(int size) {
            return new HousePicItem[size];
        }
    };
}
