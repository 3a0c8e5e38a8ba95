/*
 * Stand-in for Google Play services (maps and fused location), which only devices that have them hold:
 * just the members that MapsActivity calls, working on Android's LocationManager and a blank view.
 */
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FusedLocationProviderApi {
    private final Map<LocationListener, android.location.LocationListener> listeners = new HashMap<>();
    private final Map<LocationListener, GoogleApiClient> clients = new HashMap<>();

    public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, final LocationListener listener) {
        android.location.LocationListener forward = new android.location.LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                listener.onLocationChanged(location);
            }
        };
        listeners.put(listener, forward);
        clients.put(listener, client);
        locationManager(client).requestLocationUpdates(LocationManager.NETWORK_PROVIDER, request.interval, 0,
                forward, Looper.getMainLooper());
    }

    public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        android.location.LocationListener forward = listeners.remove(listener);
        clients.remove(listener);
        if (forward != null) {
            locationManager(client).removeUpdates(forward);
        }
    }

    /** Stand-in only: GoogleApiClient.disconnect() drops the updates asked for through that client. */
    public void disconnected(GoogleApiClient client) {
        for (LocationListener listener : new ArrayList<>(listeners.keySet())) {
            if (clients.get(listener) == client) {
                removeLocationUpdates(client, listener);
            }
        }
    }

    private static LocationManager locationManager(GoogleApiClient client) {
        return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
    }
}
