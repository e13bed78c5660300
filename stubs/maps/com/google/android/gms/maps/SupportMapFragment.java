/*
 * Stand-in for Google Maps (play-services-maps), which no registry here serves: only the members
 * that contacto calls. The map is a plain text view that shows its markers and its camera.
 */
package com.google.android.gms.maps;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

public class SupportMapFragment extends Fragment {
    private GoogleMap map;
    private OnMapReadyCallback waiting;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView view = new TextView(inflater.getContext());
        map = new GoogleMap(view);
        if (waiting != null)
            waiting.onMapReady(map);
        return view;
    }

    /** Hands the callback the map once this fragment's view exists. */
    public void getMapAsync(OnMapReadyCallback callback) {
        if (map != null)
            callback.onMapReady(map);
        else
            waiting = callback;
    }
}
