// Plain stand-in for the map SDK's overlay description (com.baidu.mapapi.map, not served).
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
    abstract Overlay create(BaiduMap map);
}
