/*
 * Converts between coordinates and postal addresses with the platform Geocoder and maps each
 * result into an OrderAddress. Coordinates-to-address runs in a background task, and the task's
 * result is null when nothing is found. Address-to-results runs on the calling thread and reports
 * through a callback. Both directions share one mapping step that builds the street line from the
 * house number and street name.
 */
package me.nortato.library.other;

import android.location.Address;
import android.location.Geocoder;

import bolts.Task;

import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import me.nortato.library.NortatoApplication;
import me.nortato.library.entities.customer.OrderAddress;
import me.nortato.library.http.Callback;

public class AddressLookup {
    /**
     * Created once when the class loads, so the application context must already be available at
     * that point.
     */
    private static Geocoder geocoder = new Geocoder(NortatoApplication.getContext());

    /**
     * The task result is null when latLng is null, when the lookup throws or when no address is
     * found. Lookup exceptions are swallowed, so they never fault the task. At most one result is
     * requested.
     */
    public static Task<OrderAddress> getAddressFromLatLng(final LatLng latLng) {
        return Task.callInBackground(new Callable<OrderAddress>() {
            @Override
            public OrderAddress call() throws Exception {
                if (geocoder != null && latLng != null) {
                    List<Address> addresses = null;
                    try {
                        addresses = geocoder.getFromLocation(latLng.latitude, latLng.longitude, 1);
                    } catch (Exception ignored) {
                    }
                    if (addresses != null && !addresses.isEmpty()) {
                        return getOrderAddressFromGoogleAddress(addresses.get(0));
                    }
                }
                return null;
            }
        });

    }


    /**
     * The callback only ever receives the first search result. With no results or an I/O failure
     * it is never called, so callers cannot tell failure from waiting.
     */
    public static void getLocationFromAddress(String address, final Callback<OrderAddress> callback) {
        searchAddresses(address, new Callback<List<OrderAddress>>() {
            @Override
            public void next(List<OrderAddress> addresses) {
                if (addresses != null && !addresses.isEmpty()) {
                    callback.next(addresses.get(0));
                }
            }
        });
    }

    /**
     * Blocks the calling thread while the geocoder looks up at most five matches. When nothing
     * matches, the callback gets null. On an IOException the method returns without calling the
     * callback at all.
     */
    public static void searchAddresses(String address, Callback<List<OrderAddress>> callback) {
        try {
            List<Address> addresses = geocoder.getFromLocationName(address, 5);
            if (addresses == null || addresses.isEmpty()) {
                callback.next(null);
                return;
            }
            List<OrderAddress> orderAddresses = new ArrayList<>();
            for (Address gAddress : addresses) {
                orderAddresses.add(getOrderAddressFromGoogleAddress(gAddress));
            }
            callback.next(orderAddresses);
        } catch (IOException ignored) {
        }
    }

    /**
     * The street line is the house number, a space, then the street name. For example, "12" and
     * "High Street" give "12 High Street". With no street name, the street line stays null even if
     * a number exists.
     */
    private static OrderAddress getOrderAddressFromGoogleAddress(Address address) {
        String streetAddress = null;
        if (address.getThoroughfare() != null) {
            streetAddress = address.getThoroughfare();
            if (address.getSubThoroughfare() != null) {
                streetAddress = address.getSubThoroughfare() + " " + streetAddress;
            }
        }
        return new OrderAddress().setLatitude(address.getLatitude()).setLongitude(address.getLongitude())
            .setStreetAddress(streetAddress).setCity(address.getLocality())
            .setState(address.getAdminArea()).setPostCode(address.getPostalCode())
            .setCountryCode(address.getCountryCode());
    }
}
