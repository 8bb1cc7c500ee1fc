// Stand-in for Google Maps (com.google.android.gms:play-services-maps), a host service that needs
// Google Play services on the device: a plain in-memory map. It keeps the camera, padding and
// markers, draws the markers on a plain view (MapCanvasView), pans on drag, and calls the marker
// and map click listeners on taps. Camera changes apply at once; an animation's onFinish follows on
// the next turn of the main loop, and a change before then cancels the pending animation.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    private static final float MIN_ZOOM = 2f;
    private static final float MAX_ZOOM = 21f;

    final MapCanvasView view;
    final List<Marker> markers = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final int[] padding = new int[4];
    private CameraPosition camera = CameraPosition.builder().target(new LatLng(0, 0)).zoom(MIN_ZOOM).build();
    private int markerCount;
    private Runnable pendingIdle;
    private CancelableCallback pendingCallback;

    private OnMarkerClickListener markerClickListener;
    private OnMapClickListener mapClickListener;

    GoogleMap(Context context) {
        view = new MapCanvasView(context, this);
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker("m" + markerCount++, options, view, markers);
        markers.add(marker);
        view.invalidate();
        return marker;
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public Projection getProjection() {
        return new Projection(camera.target, camera.zoom, density(), view.getWidth(), view.getHeight(), padding);
    }

    /**
     * The camera target moves to the centre of what the padding leaves.
     */
    public void setPadding(int left, int top, int right, int bottom) {
        padding[0] = left;
        padding[1] = top;
        padding[2] = right;
        padding[3] = bottom;
        view.invalidate();
    }

    public void moveCamera(CameraUpdate update) {
        changeCamera(update, null);
    }

    public void animateCamera(CameraUpdate update) {
        changeCamera(update, null);
    }

    public void animateCamera(CameraUpdate update, CancelableCallback callback) {
        changeCamera(update, callback);
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    private void changeCamera(CameraUpdate update, CancelableCallback callback) {
        CameraPosition next = update.position != null ? update.position : fit(update.bounds, update.padding);
        startMove();
        setCamera(next.target, next.zoom);
        if (callback != null) finishLater(callback);
    }

    /**
     * Centres the bounds; zooms so they fit the padded map, or keeps the zoom while the map has no
     * size yet.
     */
    private CameraPosition fit(LatLngBounds bounds, int boundsPadding) {
        double world = Projection.worldSize(0, density());
        double west = Projection.worldX(bounds.southwest.longitude, world);
        double east = Projection.worldX(bounds.northeast.longitude, world);
        double south = Projection.worldY(bounds.southwest.latitude, world);
        double north = Projection.worldY(bounds.northeast.latitude, world);
        float zoom = camera.zoom;
        if (view.getWidth() > 0 && view.getHeight() > 0) {
            double width = Math.max(1, view.getWidth() - padding[0] - padding[2] - 2 * boundsPadding);
            double height = Math.max(1, view.getHeight() - padding[1] - padding[3] - 2 * boundsPadding);
            double scale = Math.min(width / Math.max(east - west, 1e-9), height / Math.max(south - north, 1e-9));
            zoom = (float) (Math.log(scale) / Math.log(2));
        }
        LatLng centre = Projection.fromWorld((west + east) / 2, (south + north) / 2, world);
        return CameraPosition.builder().target(centre).zoom(zoom).build();
    }

    /**
     * A new move cancels a pending animation.
     */
    void startMove() {
        if (pendingIdle != null) {
            handler.removeCallbacks(pendingIdle);
            pendingIdle = null;
            CancelableCallback cancelled = pendingCallback;
            pendingCallback = null;
            if (cancelled != null) cancelled.onCancel();
        }
    }

    void setCamera(LatLng target, float zoom) {
        camera = CameraPosition.builder().target(target)
                .zoom(Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom))).build();
        view.invalidate();
    }

    private void finishLater(CancelableCallback callback) {
        pendingCallback = callback;
        pendingIdle = () -> {
            pendingIdle = null;
            CancelableCallback finished = pendingCallback;
            pendingCallback = null;
            if (finished != null) finished.onFinish();
        };
        handler.post(pendingIdle);
    }

    /**
     * Moves the camera by a drag of dx, dy pixels.
     */
    void panBy(float dx, float dy) {
        double world = Projection.worldSize(camera.zoom, density());
        double x = Projection.worldX(camera.target.longitude, world) + dx;
        double y = Projection.worldY(camera.target.latitude, world) + dy;
        setCamera(Projection.fromWorld(x, y, world), camera.zoom);
    }

    /**
     * A tap on a marker (the top one) goes to the marker click listener; unless that consumes it
     * the camera centres on the marker. A tap elsewhere goes to the map click listener.
     */
    void tap(int x, int y) {
        Projection projection = getProjection();
        for (int i = markers.size() - 1; i >= 0; i--) {
            Marker marker = markers.get(i);
            Point at = projection.toScreenLocation(marker.getPosition());
            if (marker.getBounds(at, view.getResources()).contains(x, y)) {
                if (markerClickListener == null || !markerClickListener.onMarkerClick(marker)) {
                    animateCamera(CameraUpdateFactory.newCameraPosition(CameraPosition.builder()
                            .target(marker.getPosition()).zoom(camera.zoom).build()));
                }
                return;
            }
        }
        if (mapClickListener != null) mapClickListener.onMapClick(projection.fromScreenLocation(new Point(x, y)));
    }

    private float density() {
        return view.getResources().getDisplayMetrics().density;
    }
}
