// Stand-in for Google Maps (com.google.android.gms:play-services-maps), a host service that needs
// Google Play services on the device: a plain in-memory map (see GoogleMap).
// A marker on the map: its image is anchored by its bottom centre at its position (a plain red dot
// until an icon is set).
package com.google.android.gms.maps.model;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;

import java.util.List;

public final class Marker {

    private final String id;
    private final LatLng position;
    private final View mapView;
    private final List<Marker> markers;
    private BitmapDescriptor icon;
    private float alpha = 1f;

    /**
     * Stand-in only: GoogleMap.addMarker creates markers; mapView is redrawn on each change and
     * markers is the map's list, which remove() leaves.
     */
    public Marker(String id, MarkerOptions options, View mapView, List<Marker> markers) {
        this.id = id;
        this.position = options.position;
        this.mapView = mapView;
        this.markers = markers;
    }

    public String getId() {
        return id;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
        mapView.invalidate();
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
        mapView.invalidate();
    }

    public void remove() {
        markers.remove(this);
        mapView.invalidate();
    }

    /**
     * Stand-in only: where the marker's image lies on screen when its position is at.
     */
    public Rect getBounds(Point at, Resources res) {
        Bitmap bitmap = icon == null ? null : icon.getBitmap();
        if (bitmap == null) {
            int r = (int) (8 * res.getDisplayMetrics().density);
            return new Rect(at.x - r, at.y - 2 * r, at.x + r, at.y);
        }
        int left = at.x - bitmap.getWidth() / 2;
        return new Rect(left, at.y - bitmap.getHeight(), left + bitmap.getWidth(), at.y);
    }

    /**
     * Stand-in only: draws the marker with its position at.
     */
    public void draw(Canvas canvas, Point at, Resources res) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.RED);
        paint.setAlpha((int) (alpha * 255));
        Rect bounds = getBounds(at, res);
        Bitmap bitmap = icon == null ? null : icon.getBitmap();
        if (bitmap == null) {
            canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), bounds.width() / 2f, paint);
        } else {
            canvas.drawBitmap(bitmap, bounds.left, bounds.top, paint);
        }
    }
}
