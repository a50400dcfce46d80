/*
 * Holds a map of HTTP header names to values, which Task.setHeader copies onto a connection, and
 * lets that map travel through a Parcel. Instances come either from Builder, which rejects null
 * names and values, or from CREATOR, which rebuilds the map from the count-prefixed name/value
 * pairs that writeToParcel writes.
 */
package com.android.gmacs.downloader.resumable;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class HttpRequestHeader implements Parcelable {
    private Map<String, String> mHeaders;

    private HttpRequestHeader(Builder builder) {
        // The built instance shares the builder's map, so headers added to the same Builder after
        // build also appear in it.
        mHeaders = builder.mHeaders;
    }

    public Map<String, String> getHeaders() {
        return mHeaders;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Layout is the entry count, then alternating name and value strings; the Parcel
        // constructor reads them back in exactly this order.
        dest.writeInt(mHeaders.size());
        for (Map.Entry<String, String> entry : mHeaders.entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeString(entry.getValue());
        }
    }

    protected HttpRequestHeader(Parcel in) {
        int size = in.readInt();
        mHeaders = new HashMap<>(size);
        for (int i = 0; i < size; i++) {
            // Arguments are evaluated left to right, so the first string read becomes the key and
            // the second its value.
            mHeaders.put(in.readString(), in.readString());
        }
    }

    public static final Parcelable.Creator<HttpRequestHeader> CREATOR = new Parcelable.Creator<HttpRequestHeader>() {
        @Override
        public HttpRequestHeader createFromParcel(Parcel source) {
            return new HttpRequestHeader(source);
        }

        @Override
        public HttpRequestHeader[] newArray(int size) {
            return new HttpRequestHeader[size];
        }
    };

    public static final class Builder {
        private Map<String, String> mHeaders;

        public Builder() {
            mHeaders = new HashMap<>();
        }

        /**
         * A repeated name replaces the earlier value; a null name or value throws
         * NullPointerException before anything is stored.
         */
        public Builder addHeader(String name, String value) {
            checkNotNull(name, value);
            mHeaders.put(name, value);
            return this;
        }

        private void checkNotNull(String name, String value) {
            Objects.requireNonNull(name, "name can not be null");
            Objects.requireNonNull(value, "value can not be null");
        }

        public HttpRequestHeader build() {
            return new HttpRequestHeader(this);
        }
    }
}
