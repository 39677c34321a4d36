package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for AMap's map object (the SDK draws through native GL, which can't load here). It
 * keeps the markers, lines, circles, polygons and camera that the app sets, so they can be read back, and
 * its MapView draws them. Like the SDK it may be called from any thread.
 */
public class AMap {
    /** Called with the point that was tapped. */
    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    /** Called while the camera moves and when it has arrived. */
    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    /** Called with the marker that was tapped; true when it has handled the tap. */
    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    /** Gives the view of a marker's info window: the whole window, or else just its contents. */
    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    private final Runnable redraw;
    private final List<Marker> markers = new ArrayList<Marker>();
    private final List<Polyline> polylines = new ArrayList<Polyline>();
    private final List<Circle> circles = new ArrayList<Circle>();
    private final List<Polygon> polygons = new ArrayList<Polygon>();
    private volatile CameraPosition camera = new CameraPosition(new LatLng(39.90923, 116.397428), 10f);
    private OnMapClickListener mapClickListener;
    private OnCameraChangeListener cameraChangeListener;
    private OnMarkerClickListener markerClickListener;
    private InfoWindowAdapter infoWindowAdapter;

    AMap(Runnable redraw) {
        this.redraw = redraw;
    }

    public synchronized Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, redraw);
        markers.add(marker);
        redraw.run();
        return marker;
    }

    public synchronized Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options, redraw);
        polylines.add(polyline);
        redraw.run();
        return polyline;
    }

    public Circle addCircle(CircleOptions options) {
        Circle circle = new Circle(options, circles, redraw);
        synchronized (circles) {
            circles.add(circle);
        }
        redraw.run();
        return circle;
    }

    public synchronized Polygon addPolygon(PolygonOptions options) {
        Polygon polygon = new Polygon(options);
        polygons.add(polygon);
        redraw.run();
        return polygon;
    }

    /** Removes every marker, line, circle and polygon. */
    public synchronized void clear() {
        markers.clear();
        polylines.clear();
        polygons.clear();
        synchronized (circles) {
            circles.clear();
        }
        redraw.run();
    }

    /** Moves the camera at once (no animation here) and tells the camera listener. */
    public void animateCamera(CameraUpdate update) {
        camera = new CameraPosition(update.target, update.zoom);
        OnCameraChangeListener listener = cameraChangeListener;
        if (listener != null) {
            listener.onCameraChange(camera);
            listener.onCameraChangeFinish(camera);
        }
        redraw.run();
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    /** The markers on the map, oldest first. */
    public synchronized List<Marker> getMapScreenMarkers() {
        return new ArrayList<Marker>(markers);
    }

    public synchronized List<Polyline> getPolylines() {
        return new ArrayList<Polyline>(polylines);
    }

    public synchronized List<Polygon> getPolygons() {
        return new ArrayList<Polygon>(polygons);
    }

    public List<Circle> getCircles() {
        synchronized (circles) {
            return new ArrayList<Circle>(circles);
        }
    }

    /** A tap on a marker: unless the listener handles it, the marker's info window opens. */
    void click(Marker marker) {
        OnMarkerClickListener listener = markerClickListener;
        if (listener == null || !listener.onMarkerClick(marker))
            marker.showInfoWindow();
    }

    /** The adapter's view for the marker's info window, or null to show its title. */
    View infoWindow(Marker marker) {
        InfoWindowAdapter adapter = infoWindowAdapter;
        if (adapter == null)
            return null;
        View view = adapter.getInfoWindow(marker);
        return view != null ? view : adapter.getInfoContents(marker);
    }

    void click(LatLng point) {
        if (mapClickListener != null)
            mapClickListener.onMapClick(point);
    }
}
