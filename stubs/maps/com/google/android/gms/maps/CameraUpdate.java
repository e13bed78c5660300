/*
 * Stand-in for Google Maps (play-services-maps), which no registry here serves: only the members
 * that contacto calls. The map is a plain text view that shows its markers and its camera.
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
