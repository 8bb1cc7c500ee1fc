// Stand-in for Google Maps (com.google.android.gms:play-services-maps), a host service that needs
// Google Play services on the device: a plain in-memory map (see GoogleMap).
package com.google.android.gms.maps;

public interface OnMapReadyCallback {

    void onMapReady(GoogleMap googleMap);
}
