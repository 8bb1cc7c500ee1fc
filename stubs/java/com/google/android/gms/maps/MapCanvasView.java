// Stand-in for Google Maps (com.google.android.gms:play-services-maps), a host service that needs
// Google Play services on the device: a plain in-memory map (see GoogleMap).
// The map's view: a plain background with the markers drawn at their projected points. A drag pans
// the camera (a gesture move); a tap goes to GoogleMap.tap.
package com.google.android.gms.maps;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.google.android.gms.maps.model.Marker;

@SuppressLint("ViewConstructor")
class MapCanvasView extends View {

    private final GoogleMap map;
    private final int touchSlop;
    private float downX;
    private float downY;
    private float lastX;
    private float lastY;
    private boolean dragging;

    MapCanvasView(Context context, GoogleMap map) {
        super(context);
        this.map = map;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setBackgroundColor(0xFFE5E3DF);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Projection projection = map.getProjection();
        for (Marker marker : map.markers) {
            marker.draw(canvas, projection.toScreenLocation(marker.getPosition()), getResources());
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                downY = lastY = event.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.hypot(event.getX() - downX, event.getY() - downY) > touchSlop) {
                    dragging = true;
                    map.startMove();
                }
                if (dragging) map.panBy(lastX - event.getX(), lastY - event.getY());
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                if (!dragging) map.tap((int) event.getX(), (int) event.getY());
                dragging = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
        }
        return true;
    }
}
