// Stand-in for play-services-base's Api: names a service added to a GoogleApiClient (see the
// GoogleApiClient stand-in); it carries nothing.
package com.google.android.gms.common.api;

public final class Api {
}
