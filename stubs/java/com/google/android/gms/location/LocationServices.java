// Stand-in for fused location (com.google.android.gms:play-services-location), a host service that
// needs Google Play services on the device; this one hands on to the platform LocationManager.
package com.google.android.gms.location;

import com.google.android.gms.common.api.Api;

public final class LocationServices {

    public static final Api API = new Api();

    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();

    private LocationServices() {
    }
}
