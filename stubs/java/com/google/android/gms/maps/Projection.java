// Stand-in for Google Maps (com.google.android.gms:play-services-maps), a host service that needs
// Google Play services on the device: a plain in-memory map (see GoogleMap).
// Converts between points on the map and pixels on screen for one camera position, with the Web
// Mercator projection (the world is 256 dp wide at zoom 0 and doubles with each zoom level). The
// camera target sits at the centre of the map less its padding.
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

public final class Projection {

    private final double world;
    private final double targetX;
    private final double targetY;
    private final double centreX;
    private final double centreY;
    private final int width;
    private final int height;

    Projection(LatLng target, float zoom, float density, int width, int height, int[] padding) {
        world = worldSize(zoom, density);
        targetX = worldX(target.longitude, world);
        targetY = worldY(target.latitude, world);
        centreX = padding[0] + (width - padding[0] - padding[2]) / 2.0;
        centreY = padding[1] + (height - padding[1] - padding[3]) / 2.0;
        this.width = width;
        this.height = height;
    }

    public Point toScreenLocation(LatLng location) {
        return new Point((int) Math.round(centreX + worldX(location.longitude, world) - targetX),
                (int) Math.round(centreY + worldY(location.latitude, world) - targetY));
    }

    public LatLng fromScreenLocation(Point point) {
        return fromWorld(targetX + point.x - centreX, targetY + point.y - centreY, world);
    }

    public VisibleRegion getVisibleRegion() {
        return new VisibleRegion(new LatLngBounds(fromScreenLocation(new Point(0, height)),
                fromScreenLocation(new Point(width, 0))));
    }

    static double worldSize(float zoom, float density) {
        return 256 * density * Math.pow(2, zoom);
    }

    static double worldX(double longitude, double world) {
        return (longitude + 180) / 360 * world;
    }

    static double worldY(double latitude, double world) {
        double sin = Math.max(-0.9999, Math.min(0.9999, Math.sin(Math.toRadians(latitude))));
        return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * world;
    }

    static LatLng fromWorld(double x, double y, double world) {
        double m = (0.5 - y / world) * 4 * Math.PI;
        return new LatLng(Math.toDegrees(Math.asin(Math.tanh(m / 2))), x / world * 360 - 180);
    }
}
