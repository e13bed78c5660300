/*
 * Stand-in for Google Maps (play-services-maps), which no registry here serves: only the members
 * that contacto calls. The map is a plain text view that shows its markers and its camera.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate(latLng, zoom);
    }
}
