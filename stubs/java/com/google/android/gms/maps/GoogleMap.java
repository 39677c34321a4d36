package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for Google Maps' GoogleMap; a MapView holds one. Nothing is rendered: the map keeps what the
 * code puts on it, the camera and the listeners, where they can be read back. The code calls it from
 * Timer threads too, so there is no thread check and the lists take writes from any thread.
 */
public class GoogleMap {

    /** Stand-in for GoogleMap.InfoWindowAdapter. */
    public interface InfoWindowAdapter {
        /** The whole window's view, or null. */
        View getInfoWindow(Marker marker);

        /** The window's contents, asked for when {@link #getInfoWindow} gives null. */
        View getInfoContents(Marker marker);
    }

    /** Stand-in for GoogleMap.OnCameraChangeListener. */
    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    /** Stand-in for GoogleMap.OnMapClickListener. */
    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    /** Stand-in for GoogleMap.OnMarkerClickListener. */
    public interface OnMarkerClickListener {
        /** True when the listener has handled the click; false lets the map centre on the marker and open its info window. */
        boolean onMarkerClick(Marker marker);
    }

    public final List<Marker> markers = new CopyOnWriteArrayList<Marker>();
    public final List<Polyline> polylines = new CopyOnWriteArrayList<Polyline>();
    public final List<Circle> circles = new CopyOnWriteArrayList<Circle>();
    public final List<Polygon> polygons = new CopyOnWriteArrayList<Polygon>();
    /** Starts on the whole world, as a new map does. */
    public volatile CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2.0F);

    public OnMarkerClickListener markerClickListener;
    public InfoWindowAdapter infoWindowAdapter;
    public OnMapClickListener mapClickListener;
    public OnCameraChangeListener cameraChangeListener;

    GoogleMap() {
    }

    public final Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        markers.add(marker);
        return marker;
    }

    public final Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options);
        polylines.add(polyline);
        return polyline;
    }

    public final Circle addCircle(CircleOptions options) {
        Circle circle = new Circle(options, circles);
        circles.add(circle);
        return circle;
    }

    public final Polygon addPolygon(PolygonOptions options) {
        Polygon polygon = new Polygon(options);
        polygons.add(polygon);
        return polygon;
    }

    /** The camera is there at once, and the camera-change listener hears of it. */
    public final void animateCamera(CameraUpdate update) {
        camera = new CameraPosition(update.target, update.zoom);
        OnCameraChangeListener listener = cameraChangeListener;
        if (listener != null) {
            // The listener runs on the caller's thread before this returns; Google Maps calls it
            // later, on the main thread, when the move ends.
            listener.onCameraChange(camera);
        }
    }

    /** Takes every marker, line, circle and polygon off the map. */
    public final void clear() {
        markers.clear();
        polylines.clear();
        circles.clear();
        polygons.clear();
    }

    public final void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public final void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public final void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public final void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }
}
