// Plain stand-in for the map SDK's map (com.baidu.mapapi.map, not served): holds the camera state, zoom bounds and overlays as set,
// and reports camera moves and marker taps to the listeners.
package com.baidu.mapapi.map;

import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChangeStart(MapStatus status, int reason);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    /** The reason reported for a move the app asked for. */
    public static final int REASON_DEVELOPER_ANIMATION = 3;

    final MapView view;
    final List<Overlay> overlays = new ArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Projection projection = new Projection(this);
    private MapStatus status = new MapStatus(new LatLng(39.915, 116.404), 12f);
    private float maxZoom = 21f;
    private float minZoom = 4f;
    private boolean myLocationEnabled;
    private boolean loaded;
    private OnMarkerClickListener markerClickListener;
    private OnMapLoadedCallback loadedCallback;
    private OnMapStatusChangeListener statusChangeListener;

    BaiduMap(MapView view) {
        this.view = view;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public void setMaxAndMinZoomLevel(float max, float min) {
        maxZoom = max;
        minZoom = min;
        status = new MapStatus(status.target, clamp(status.zoom));
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        loadedCallback = callback;
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        statusChangeListener = listener;
    }

    public MapStatus getMapStatus() {
        return status;
    }

    /** Null until the map view has a size. */
    public Projection getProjection() {
        return loaded ? projection : null;
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.create(this);
        overlay.map = this;
        overlays.add(overlay);
        view.invalidate();
        return overlay;
    }

    public void removeOverLays(List<Overlay> list) {
        for (Overlay overlay : new ArrayList<>(list)) {
            if (overlay != null) {
                overlay.remove();
            }
        }
        view.invalidate();
    }

    /** Moves the camera on the next main-loop turn, within the zoom bounds, telling the status listener. */
    public void animateMapStatus(MapStatusUpdate update) {
        main.post(() -> {
            OnMapStatusChangeListener listener = statusChangeListener;
            if (listener != null) {
                listener.onMapStatusChangeStart(status);
                listener.onMapStatusChangeStart(status, REASON_DEVELOPER_ANIMATION);
            }
            // The camera jumps straight to the new position with a single onMapStatusChange call,
            // unlike the real SDK, whose animateMapStatus moves the camera over time and reports
            // each step.
            status = new MapStatus(update.target == null ? status.target : update.target, clamp(update.zoom));
            view.invalidate();
            if (listener != null) {
                listener.onMapStatusChange(status);
                listener.onMapStatusChangeFinish(status);
            }
        });
    }

    void onViewSized() {
        if (loaded) {
            return;
        }
        loaded = true;
        main.post(() -> {
            if (loadedCallback != null) {
                loadedCallback.onMapLoaded();
            }
        });
    }

    /** The topmost marker whose icon (anchored at its bottom centre) covers the point. */
    boolean tap(int x, int y) {
        if (!loaded || markerClickListener == null) {
            return false;
        }
        for (int i = overlays.size() - 1; i >= 0; i--) {
            if (!(overlays.get(i) instanceof Marker)) {
                continue;
            }
            Marker marker = (Marker) overlays.get(i);
            Point p = projection.toScreenLocation(marker.position);
            int w = marker.getIcon() == null ? 0 : marker.getIcon().bitmap.getWidth();
            int h = marker.getIcon() == null ? 0 : marker.getIcon().bitmap.getHeight();
            if (x >= p.x - w / 2 && x <= p.x + w / 2 && y >= p.y - h && y <= p.y) {
                markerClickListener.onMarkerClick(marker);
                return true;
            }
        }
        return false;
    }

    private float clamp(float zoom) {
        return Math.max(minZoom, Math.min(maxZoom, zoom));
    }
}
