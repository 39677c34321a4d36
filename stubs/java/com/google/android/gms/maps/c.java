package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.e;
import com.google.android.gms.maps.model.g;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for Google Maps' GoogleMap under its obfuscated name (the plain-named members are on
 * {@link GoogleMap}). Nothing is rendered: the map keeps what the code puts on it, the camera and the
 * listeners, where they can be read back. The code calls it from Timer threads too, so there is no
 * thread check and the lists take writes from any thread.
 */
public class c {
    public final List<Marker> markers = new CopyOnWriteArrayList<Marker>();
    public final List<Polyline> polylines = new CopyOnWriteArrayList<Polyline>();
    public final List<Circle> circles = new CopyOnWriteArrayList<Circle>();
    public final List<Polygon> polygons = new CopyOnWriteArrayList<Polygon>();
    /** Starts on the whole world, as a new map does. */
    public volatile CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2.0F);

    public k markerClickListener;
    public h infoWindowAdapter;
    public j mapClickListener;
    public i cameraChangeListener;

    c() {
    }

    /** addMarker. */
    public e a(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        markers.add(marker);
        return marker;
    }

    /** addPolyline. */
    public g a(PolylineOptions options) {
        Polyline polyline = new Polyline(options);
        polylines.add(polyline);
        return polyline;
    }

    /** animateCamera: the camera is there at once, and the camera-change listener hears of it. */
    public void a(CameraUpdate update) {
        camera = new CameraPosition(update.target, update.zoom);
        i listener = cameraChangeListener;
        if (listener != null) {
            listener.a(camera);
        }
    }

    /** clear: takes every marker, line, circle and polygon off the map. */
    public void a() {
        markers.clear();
        polylines.clear();
        circles.clear();
        polygons.clear();
    }

    /** setOnMarkerClickListener. */
    public void a(k listener) {
        markerClickListener = listener;
    }

    /** setInfoWindowAdapter. */
    public void a(h adapter) {
        infoWindowAdapter = adapter;
    }

    /** setOnMapClickListener. */
    public void a(j listener) {
        mapClickListener = listener;
    }

    /** setOnCameraChangeListener. */
    public void a(i listener) {
        cameraChangeListener = listener;
    }
}
