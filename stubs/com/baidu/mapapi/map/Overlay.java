// Plain stand-in for the map SDK's overlay (com.baidu.mapapi.map, not served): something drawn on one map until removed.
package com.baidu.mapapi.map;

public class Overlay {
    BaiduMap map;

    public void remove() {
        if (map != null) {
            map.overlays.remove(this);
            map = null;
        }
    }
}
