/*
 * Stand-in for Google Maps (play-services-maps), which no registry here serves: only the members
 * that contacto calls. The map is a plain text view that shows its markers and its camera.
 */
package com.google.android.gms.maps;

import android.widget.TextView;

import com.google.android.gms.maps.model.MarkerOptions;

public final class GoogleMap {
    private final TextView view;
    private final StringBuilder markers = new StringBuilder();
    private String camera = "";

    GoogleMap(TextView view) {
        this.view = view;
    }

    public void addMarker(MarkerOptions options) {
        markers.append("Marker ").append(options.getTitle()).append(" at ").append(options.getPosition()).append('\n');
        view.setText(markers + camera);
    }

    public void moveCamera(CameraUpdate update) {
        camera = "Camera at " + update.target + ", zoom " + update.zoom;
        view.setText(markers + camera);
    }
}
