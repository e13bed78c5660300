/*
 * Stand-in for Google Maps (play-services-maps), which no registry here serves: only the members
 * that contacto calls. The map is a plain text view that shows its markers and its camera.
 */
package com.google.android.gms.maps.model;

public final class LatLng {
    private final double latitude;
    private final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public String toString() {
        return latitude + "," + longitude;
    }
}
