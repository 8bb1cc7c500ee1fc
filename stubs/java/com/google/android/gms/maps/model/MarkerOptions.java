// Stand-in for Google Maps (com.google.android.gms:play-services-maps), a host service that needs
// Google Play services on the device: a plain in-memory map (see GoogleMap).
// What GoogleMap.addMarker builds a marker from.
package com.google.android.gms.maps.model;

public final class MarkerOptions {

    LatLng position;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    /** The stand-in shows no info windows, so the title is not kept. */
    public MarkerOptions title(String title) {
        return this;
    }
}
