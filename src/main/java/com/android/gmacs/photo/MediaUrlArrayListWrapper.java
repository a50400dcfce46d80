/*
 * Wraps a list of strings as a Parcelable so it can be passed through a Parcel. Each constructor
 * fills a fresh list, and writeToParcel and the Parcel constructor write and read the same single
 * string list.
 */
package com.android.gmacs.photo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class MediaUrlArrayListWrapper implements Parcelable {

    public ArrayList<String> mList;

    private MediaUrlArrayListWrapper(Parcel in) {
        mList = new ArrayList<>();
        in.readStringList(mList);
    }

    public MediaUrlArrayListWrapper(ArrayList<String> arrayList) {
        mList = new ArrayList<>();
        // Copies the elements, so later changes to arrayList do not reach mList.
        mList.addAll(arrayList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(mList);
    }

    /**
     * Used by the platform to rebuild instances from a Parcel through the private constructor.
     */
    public static final Creator CREATOR = new Creator<MediaUrlArrayListWrapper>() {
        @Override
        public MediaUrlArrayListWrapper createFromParcel(Parcel source) {
            return new MediaUrlArrayListWrapper(source);
        }

        @Override
        public MediaUrlArrayListWrapper[] newArray(int size) {
            return new MediaUrlArrayListWrapper[size];
        }
    };

}
