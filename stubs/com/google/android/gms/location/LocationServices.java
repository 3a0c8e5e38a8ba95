/*
 * Stand-in for Google Play services (maps and fused location), which only devices that have them hold:
 * just the members that MapsActivity calls, working on Android's LocationManager and a blank view.
 */
package com.google.android.gms.location;

public class LocationServices {
    public static final Object API = new Object();
    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();
}
