// Stand-in for the Google Maps SDK's GoogleMap, whose renderer needs Google Play services on a
// device. It draws nothing: it keeps the markers, polylines, tile overlays, padding, camera, style,
// settings and listeners the app gives it, in plain fields a test can read. Camera moves take
// effect at once; the move-started (reason REASON_DEVELOPER_ANIMATION) and idle listeners and an
// animation's callback are then called on the main looper.
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileOverlayOptions;
import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {
    public static final int MAP_TYPE_NONE = 0;
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_HYBRID = 4;

    public interface OnCameraMoveStartedListener {
        int REASON_GESTURE = 1;
        int REASON_API_ANIMATION = 2;
        int REASON_DEVELOPER_ANIMATION = 3;

        void onCameraMoveStarted(int reason);
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    public final List<Marker> markers = new ArrayList<>();
    public final List<Polyline> polylines = new ArrayList<>();
    public final List<TileOverlay> tileOverlays = new ArrayList<>();
    public final int[] padding = new int[4];
    public int mapType = MAP_TYPE_NORMAL;
    public float minZoom = 2f, maxZoom = 21f;
    public boolean buildingsEnabled, myLocationEnabled;
    public MapStyleOptions mapStyle;
    public OnCameraMoveStartedListener onCameraMoveStartedListener;
    public OnCameraIdleListener onCameraIdleListener;
    public OnMarkerClickListener onMarkerClickListener;

    private final SupportMapFragment fragment;
    private final UiSettings uiSettings = new UiSettings();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2f, 0f, 0f);

    GoogleMap(SupportMapFragment fragment) {
        this.fragment = fragment;
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public Marker addMarker(MarkerOptions options) {
        return new Marker(markers, options);
    }

    public Polyline addPolyline(PolylineOptions options) {
        return new Polyline(polylines, options);
    }

    public TileOverlay addTileOverlay(TileOverlayOptions options) {
        return new TileOverlay(tileOverlays, options);
    }

    public void clear() {
        markers.clear();
        polylines.clear();
        tileOverlays.clear();
    }

    public void moveCamera(CameraUpdate update) {
        animateCamera(update, 0, null);
    }

    public void animateCamera(CameraUpdate update) {
        animateCamera(update, 0, null);
    }

    /**
     * durationMs is ignored and the camera jumps at once, so the callback's onCancel is never
     * called, unlike the SDK, where a later move can cancel a running animation.
     */
    public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        View view = fragment.getView();
        int width = view == null ? 0 : view.getWidth() - padding[0] - padding[2];
        int height = view == null ? 0 : view.getHeight() - padding[1] - padding[3];
        float density = view == null ? 1f : view.getResources().getDisplayMetrics().density;
        CameraPosition next = update.apply(camera, width, height, density);
        camera = new CameraPosition(next.target, Math.max(minZoom, Math.min(maxZoom, next.zoom)), next.tilt, next.bearing);
        mainHandler.post(() -> {
            if (onCameraMoveStartedListener != null) {
                onCameraMoveStartedListener.onCameraMoveStarted(OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION);
            }
            if (callback != null) {
                callback.onFinish();
            }
            if (onCameraIdleListener != null) {
                onCameraIdleListener.onCameraIdle();
            }
        });
    }

    public void setPadding(int left, int top, int right, int bottom) {
        padding[0] = left;
        padding[1] = top;
        padding[2] = right;
        padding[3] = bottom;
    }

    public void setMapType(int type) {
        mapType = type;
    }

    public void setMinZoomPreference(float zoom) {
        minZoom = zoom;
    }

    public void setMaxZoomPreference(float zoom) {
        maxZoom = zoom;
    }

    public void setBuildingsEnabled(boolean enabled) {
        buildingsEnabled = enabled;
    }

    public void setMyLocationEnabled(boolean enabled) {
        // There is no location-permission check here; the SDK throws SecurityException when
        // neither location permission is granted.
        myLocationEnabled = enabled;
    }

    public boolean setMapStyle(MapStyleOptions style) {
        mapStyle = style;
        // This always returns true, unlike the SDK, which returns false when the style cannot be
        // parsed.
        return true;
    }

    public void setOnCameraMoveStartedListener(OnCameraMoveStartedListener listener) {
        onCameraMoveStartedListener = listener;
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        onCameraIdleListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        // Nothing in this stub calls this listener, as no taps reach the map; a test reads the
        // field to click a marker.
        onMarkerClickListener = listener;
    }

    /**
     * A user's drag of the map (a test's finger): the move starts by gesture (REASON_GESTURE), the
     * camera ends where the update puts it, then the idle listener is called, on the main looper.
     */
    public void drag(CameraUpdate update) {
        View view = fragment.getView();
        int width = view == null ? 0 : view.getWidth() - padding[0] - padding[2];
        int height = view == null ? 0 : view.getHeight() - padding[1] - padding[3];
        float density = view == null ? 1f : view.getResources().getDisplayMetrics().density;
        mainHandler.post(() -> {
            if (onCameraMoveStartedListener != null) {
                onCameraMoveStartedListener.onCameraMoveStarted(OnCameraMoveStartedListener.REASON_GESTURE);
            }
            CameraPosition next = update.apply(camera, width, height, density);
            camera = new CameraPosition(next.target, Math.max(minZoom, Math.min(maxZoom, next.zoom)), next.tilt, next.bearing);
            if (onCameraIdleListener != null) {
                onCameraIdleListener.onCameraIdle();
            }
        });
    }
}
