/*
 * A stand-in for Google Maps' marker: its position, the tag the app attaches, and a way to open
 * its info window. Made by GoogleMap.addMarker, which passes the action that opens the window.
 */
package com.google.android.gms.maps.model;

public final class Marker {

    private final LatLng position;
    private final Runnable openInfoWindow;
    private Object tag;

    public Marker(LatLng position, Runnable openInfoWindow) {
        this.position = position;
        this.openInfoWindow = openInfoWindow;
    }

    public LatLng getPosition() {
        return position;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public void showInfoWindow() {
        openInfoWindow.run();
    }
}
