// Stand-in for play-services-base's GoogleApiAvailability: that artifact also holds the real
// GoogleApiClient, which needs Google Play services on the device, so it stays off the class path.
// Maps and location are served here by stand-ins, so the services MainActivity checks for are
// always there; the error helpers keep their usual meaning (ConnectionResult is the real one, from
// play-services-basement).
package com.google.android.gms.common;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class GoogleApiAvailability {

    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }

    /**
     * Missing, outdated or disabled services can be put right by the user.
     */
    public boolean isUserResolvableError(int errorCode) {
        return errorCode == ConnectionResult.SERVICE_MISSING
                || errorCode == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED
                || errorCode == ConnectionResult.SERVICE_DISABLED;
    }

    /**
     * Opens the services' store page for a missing or outdated install, or their settings when
     * disabled; null for an error the user cannot resolve.
     */
    public PendingIntent getErrorResolutionPendingIntent(Context context, int errorCode, int requestCode) {
        if (!isUserResolvableError(errorCode)) return null;
        Intent intent = errorCode == ConnectionResult.SERVICE_DISABLED
                ? new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.parse("package:com.google.android.gms"))
                : new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.google.android.gms"));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return PendingIntent.getActivity(context, requestCode, intent, PendingIntent.FLAG_IMMUTABLE);
    }
}
