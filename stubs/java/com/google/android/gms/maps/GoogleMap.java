package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

/**
 * Stand-in for Google Maps' GoogleMap under its plain name: the members the code calls by plain names.
 * The obfuscated ones and the kept state are on {@link c}; a MapView's one map is both.
 */
public class GoogleMap extends c {

    /** Stand-in for GoogleMap.OnCameraChangeListener under its plain name. */
    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    GoogleMap() {
    }

    public final Marker addMarker(MarkerOptions options) {
        return (Marker) a(options);
    }

    public final Polyline addPolyline(PolylineOptions options) {
        return (Polyline) a(options);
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

    /** The same single listener as {@link c#a(i)}. */
    public final void setOnCameraChangeListener(OnCameraChangeListener listener) {
        a((i) listener::onCameraChange);
    }
}
