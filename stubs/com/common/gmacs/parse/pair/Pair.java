// Working replacement for the IM SDK's user key (com.common.gmacs, not served): an id and a source, parcelable, equal by value.
package com.common.gmacs.parse.pair;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

public class Pair implements Parcelable {
    public String userId;
    public int userSource;

    public Pair() {
    }

    public Pair(String userId, int userSource) {
        this.userId = userId;
        this.userSource = userSource;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Pair && ((Pair) o).userSource == userSource && Objects.equals(((Pair) o).userId, userId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(userId, userSource);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userId);
        dest.writeInt(userSource);
    }

    public static final Creator<Pair> CREATOR = new Creator<Pair>() {
        @Override
        public Pair createFromParcel(Parcel in) {
            return new Pair(in.readString(), in.readInt());
        }

        @Override
        public Pair[] newArray(int size) {
            return new Pair[size];
        }
    };
}
