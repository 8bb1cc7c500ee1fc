// Stand-in for fused location (com.google.android.gms:play-services-location), a host service that
// needs Google Play services on the device; this one hands on to the platform LocationManager.
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {

    void onLocationChanged(Location location);
}
