package me.nortato.library.other.location;

import com.google.android.gms.maps.model.LatLng;

/**
 * Source of the user's location: updates are started and stopped by the screen that needs them.
 */
public interface LocationProvider {

    LatLng getLastKnownLatLng();

    void startLocationUpdates();

    void stopLocationUpdates();
}
