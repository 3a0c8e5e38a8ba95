/*
 * Stand-in for Google Play services (maps and fused location), which only devices that have them hold:
 * just the members that MapsActivity calls, working on Android's LocationManager and a blank view.
 */
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {
    void onLocationChanged(Location location);
}
