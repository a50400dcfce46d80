// Plain stand-in for the map SDK's map view (com.baidu.mapapi, not served): a plain background with the markers drawn at their
// projected points; a tap on a marker reaches the marker listener. No tiles.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {

    private final BaiduMap map = new BaiduMap(this);

    /**
     * The options are ignored in this stub, so zoom controls are never shown whatever they say,
     * unlike the real map view, which honours them.
     */
    public MapView(Context context, BaiduMapOptions options) {
        super(context);
        setWillNotDraw(false);
    }

    public BaiduMap getMap() {
        return map;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        map.overlays.clear();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w > 0 && h > 0) {
            map.onViewSized();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.rgb(0xE8, 0xEC, 0xE4));
        if (map.getProjection() == null) {
            return;
        }
        for (Overlay overlay : map.overlays) {
            if (overlay instanceof Marker && ((Marker) overlay).getIcon() != null) {
                Marker marker = (Marker) overlay;
                Point p = map.getProjection().toScreenLocation(marker.position);
                canvas.drawBitmap(marker.getIcon().bitmap, p.x - marker.getIcon().bitmap.getWidth() / 2f,
                        p.y - marker.getIcon().bitmap.getHeight(), null);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only a finger lift is handled, as a tap, so dragging or pinching never moves the camera,
        // unlike the real map view's gestures.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            map.tap((int) event.getX(), (int) event.getY());
        }
        return true;
    }
}
