/*
 * Stand-in for Google Play services (maps and fused location), which only devices that have them hold:
 * just the members that MapsActivity calls, working on Android's LocationManager and a blank view.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {
    final LatLng target;
    final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
