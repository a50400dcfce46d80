/*
 * Parcelable settings for the picture flow: maximum count, category and type strings, publish
 * mode, whether a first image is needed, where images are added from, and extra values. Callers
 * fill it with setters. The Parcel constructor and writeToParcel must keep the same field order,
 * which differs from the declaration order.
 */
package com.dortefen.image_selector.model;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class HousePicFlowData implements Parcelable {

    private int maxImageSize = 15; // 最大可选图片的数量

    private String cateId;
    private String type;
    private String extend;
    /**
     * Defaults to NormalPublish for new objects; a parceled null comes back as null, not this
     * default.
     */
    private HouseFunctionType functionType = HouseFunctionType.NormalPublish;
    private boolean needFirstImage = false;

    private String addImageType; // 通过哪里添加图片
    private Bundle extras;   // 额外字段


    public HousePicFlowData() {
    }

    protected HousePicFlowData(Parcel in) {
        this.maxImageSize = in.readInt();
        this.cateId = in.readString();
        int tmpFunctionType = in.readInt();
        // -1 marks null; any other value indexes HouseFunctionType.values(), so reordering the
        // enum changes what stored ordinals mean.
        this.functionType = tmpFunctionType == -1 ? null : HouseFunctionType.values()[tmpFunctionType];
        this.type = in.readString();
        this.extend = in.readString();
        // Uses this class's loader so that Parcelable values inside the bundle can be resolved.
        this.extras = in.readBundle(getClass().getClassLoader());
        this.addImageType = in.readString();
        this.needFirstImage = in.readByte() == 1;
    }

    public int getMaxImageSize() {
        return maxImageSize;
    }

    public void setMaxImageSize(int maxImageSize) {
        this.maxImageSize = maxImageSize;
    }

    public String getCateId() {
        return cateId;
    }

    public void setCateId(String cateId) {
        this.cateId = cateId;
    }

    public HouseFunctionType getFunctionType() {
        return functionType;
    }

    public void setFunctionType(HouseFunctionType functionType) {
        this.functionType = functionType;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Only EditFromHasPublish counts; EditFromDraft returns false.
     */
    public boolean isEdit(){
        return functionType == HouseFunctionType.EditFromHasPublish;
    }

    public String getExtend() {
        return extend;
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }

    public void setExtras(Bundle extras) {
        this.extras = extras;
    }

    public Bundle getExtras() {
        return extras;
    }

    public String getAddImageType() {
        return addImageType;
    }

    public void setAddImageType(String addImageType) {
        this.addImageType = addImageType;
    }

    public boolean isNeedFirstImage() {
        return needFirstImage;
    }

    public void setNeedFirstImage(boolean needFirstImage) {
        this.needFirstImage = needFirstImage;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is maxImageSize, cateId, mode, type, extend, extras, addImageType,
        // needFirstImage; change both sides together.
        dest.writeInt(this.maxImageSize);
        dest.writeString(this.cateId);
        // Writes the ordinal, or -1 for null, matching the sentinel read back in the Parcel
        // constructor.
        dest.writeInt(this.functionType == null ? -1 : this.functionType.ordinal());
        dest.writeString(this.type);
        dest.writeString(this.extend);
        dest.writeBundle(this.extras);
        dest.writeString(this.addImageType);
        // Booleans go as one byte, 1 for true, and are read back by comparing with 1.
        dest.writeByte((byte) (this.needFirstImage ? 1 : 0));
    }

    public static final Creator<HousePicFlowData> CREATOR = new Creator<HousePicFlowData>() {
        @Override
        public HousePicFlowData createFromParcel(Parcel source) {
            return new HousePicFlowData(source);
        }

        @Override
        public HousePicFlowData[] newArray(int size) {
            return new HousePicFlowData[size];
        }
    };
}
