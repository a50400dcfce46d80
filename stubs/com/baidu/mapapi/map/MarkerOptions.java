// Plain stand-in for the map SDK's marker description (com.baidu.mapapi.map, not served).
package com.baidu.mapapi.map;

import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

public class MarkerOptions extends OverlayOptions {

    public enum MarkerAnimateType { grow }

    private LatLng position;
    private BitmapDescriptor icon;
    private Bundle extraInfo;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    /**
     * The animation type is ignored in this stub, so markers simply appear, unlike the real SDK,
     * which plays the chosen animation when the marker is added.
     */
    public MarkerOptions animateType(MarkerAnimateType type) {
        return this;
    }

    public MarkerOptions extraInfo(Bundle extraInfo) {
        this.extraInfo = extraInfo;
        return this;
    }

    @Override
    Overlay create(BaiduMap map) {
        if (position == null) {
            throw new IllegalArgumentException("marker position is not set");
        }
        return new Marker(position, icon, extraInfo == null ? new Bundle() : extraInfo);
    }
}
