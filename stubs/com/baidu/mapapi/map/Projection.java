// Plain stand-in for the map SDK's projection (com.baidu.mapapi.map, not served): web-Mercator between the view's pixels and coordinates.
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public class Projection {
    private final BaiduMap map;

    Projection(BaiduMap map) {
        this.map = map;
    }

    /**
     * Only the map's centre and zoom go into this conversion, and no rotation or tilt is applied.
     * The real map SDK's map can also be rotated and tilted (overlook).
     */
    public LatLng fromScreenLocation(Point point) {
        MapStatus status = map.getMapStatus();
        double size = worldSize(status.zoom);
        double x = worldX(status.target.longitude, size) + point.x - map.view.getWidth() / 2.0;
        double y = worldY(status.target.latitude, size) + point.y - map.view.getHeight() / 2.0;
        double lng = x / size * 360 - 180;
        double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / size))));
        return new LatLng(lat, lng);
    }

    public Point toScreenLocation(LatLng latLng) {
        MapStatus status = map.getMapStatus();
        double size = worldSize(status.zoom);
        double x = worldX(latLng.longitude, size) - worldX(status.target.longitude, size) + map.view.getWidth() / 2.0;
        double y = worldY(latLng.latitude, size) - worldY(status.target.latitude, size) + map.view.getHeight() / 2.0;
        return new Point((int) Math.round(x), (int) Math.round(y));
    }

    private static double worldSize(float zoom) {
        return 256 * Math.pow(2, zoom);
    }

    private static double worldX(double lng, double size) {
        return (lng + 180) / 360 * size;
    }

    private static double worldY(double lat, double size) {
        double r = Math.toRadians(lat);
        return (1 - Math.log(Math.tan(r) + 1 / Math.cos(r)) / Math.PI) / 2 * size;
    }
}
