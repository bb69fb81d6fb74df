/*
 * A stand-in for Google Maps' map object: instead of drawing tiles it shows, in the fragment's
 * view, the camera target (one text line), one clickable row per marker (content description
 * "Marker", the Marker itself as the row's tag) and the info window that the adapter builds for
 * the marker whose window is open. A tap on a marker row opens its info window, as on a real map.
 */
package com.google.android.gms.maps;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public class GoogleMap {

    public interface InfoWindowAdapter {

        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    private final TextView cameraView;
    private final LinearLayout markersView;
    private final FrameLayout infoWindowView;
    private InfoWindowAdapter infoWindowAdapter;

    GoogleMap(LinearLayout view) {
        cameraView = new TextView(view.getContext());
        markersView = new LinearLayout(view.getContext());
        markersView.setOrientation(LinearLayout.VERTICAL);
        infoWindowView = new FrameLayout(view.getContext());
        view.addView(cameraView);
        view.addView(markersView);
        view.addView(infoWindowView);
    }

    public Marker addMarker(MarkerOptions options) {
        final TextView row = new TextView(markersView.getContext());
        Marker marker = new Marker(options.getPosition(), new Runnable() {
            @Override
            public void run() {
                row.callOnClick();
            }
        });
        row.setText(String.valueOf(options.getPosition()));
        row.setContentDescription("Marker");
        row.setTag(marker);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInfoWindow((Marker) v.getTag());
            }
        });
        markersView.addView(row);
        return marker;
    }

    public void clear() {
        markersView.removeAllViews();
        infoWindowView.removeAllViews();
    }

    public void animateCamera(CameraUpdate update) {
        cameraView.setText(update.target + " zoom " + update.zoom);
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    /** Without an adapter view the window stays closed: these markers carry no title to show. */
    private void showInfoWindow(Marker marker) {
        infoWindowView.removeAllViews();
        View window = null;
        if (infoWindowAdapter != null) {
            window = infoWindowAdapter.getInfoWindow(marker);
            if (window == null) {
                window = infoWindowAdapter.getInfoContents(marker);
            }
        }
        if (window != null) {
            infoWindowView.addView(window, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }
}
