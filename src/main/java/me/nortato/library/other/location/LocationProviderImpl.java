/*
 * Supplies the device's last known position as a LatLng, preferring fixes from the fused location
 * provider in Google Play services and falling back to the platform LocationManager. The
 * constructor builds and connects a GoogleApiClient; onConnected then seeds the cached position
 * and starts periodic updates. onLocationChanged keeps writing into the same field that
 * getLastKnownLatLng reads. onConnected, startLocationUpdates and the LocationManager fallback
 * each return early when the application reports no location permission.
 */
package me.nortato.library.other.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;

import me.nortato.library.NortatoApplication;
import me.nortato.library.other.NortatoLog;

public class LocationProviderImpl implements LocationProvider,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        LocationListener {

    protected Context mContext;

    protected LocationManager mLocationManager;

    protected LatLng mLastKnownLatLng;

    protected GoogleApiClient mGoogleApiClient;
    protected LocationRequest mLocationRequest;
    protected boolean mRequestingLocationUpdates = false;

    public LocationProviderImpl(Context context, LocationManager locationManager) {
        this.mContext = context;
        this.mLocationManager = locationManager;
        mGoogleApiClient = new GoogleApiClient.Builder(context)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
        // connect() is asynchronous, so the outcome arrives through onConnected or
        // onConnectionFailed, and updates cannot start before then.
        mGoogleApiClient.connect();

        mLocationRequest = new LocationRequest();
        // Updates are requested about every 10 seconds and accepted as often as every 5, at
        // balanced power accuracy.
        mLocationRequest.setInterval(10000);
        mLocationRequest.setFastestInterval(5000);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
    }

    @Override
    public LatLng getLastKnownLatLng() {
        // Once any fused fix has been cached it is returned; until then the LocationManager is
        // queried, and that query may give null.
        if (mLastKnownLatLng != null) return mLastKnownLatLng;
        return getLastKnownLatLngFromLocationManager();
    }

    @Override
    public void stopLocationUpdates() {
        // Start and stop act only while the client is connected; otherwise
        // mRequestingLocationUpdates keeps its previous value.
        if (mGoogleApiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(
                    mGoogleApiClient, LocationProviderImpl.this);
            mRequestingLocationUpdates = false;
        }
    }

    @Override
    public void startLocationUpdates() {
        if (!NortatoApplication.isLocationPermissionGranted()) return;
        if (mGoogleApiClient.isConnected()) {
            LocationServices.FusedLocationApi.requestLocationUpdates(
                    mGoogleApiClient, mLocationRequest, LocationProviderImpl.this);
            mRequestingLocationUpdates = true;
        }
    }

    protected LatLng getLastKnownLatLngFromLocationManager() {
        if (!NortatoApplication.isLocationPermissionGranted()) return null;

        // The network fix is tried before GPS, and the first non-null one is returned; null comes
        // back when neither provider has a fix.
        Location location = mLocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        if (location != null) {
            return new LatLng(location.getLatitude(), location.getLongitude());
        }

        location = mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (location != null) {
            return new LatLng(location.getLatitude(), location.getLongitude());
        }

        return null;
    }

    @Override
    public void onConnected(Bundle bundle) {
        // Without permission, this callback caches no fix and starts no updates, leaving updates
        // to a later startLocationUpdates call.
        if (!NortatoApplication.isLocationPermissionGranted()) return;
        NortatoLog.i(LocationProviderImpl.class, "LocationProvider Connected");
        // getLastLocation can return null when no fix is known, and in that case any previously
        // cached value is kept.
        Location location = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
        if (location != null) {
            mLastKnownLatLng = new LatLng(location.getLatitude(), location.getLongitude());
        }
        startLocationUpdates();
    }

    @Override
    public void onConnectionSuspended(int i) {
        NortatoLog.i(LocationProviderImpl.class, "LocationProvider Connection Failed");
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        NortatoLog.i(LocationProviderImpl.class, "LocationProvider Connection Failed");
    }

    @Override
    public void onLocationChanged(Location location) {
        // A null location leaves the previous cached fix in place.
        if (location != null) {
            mLastKnownLatLng = new LatLng(location.getLatitude(), location.getLongitude());
        }
    }

}
