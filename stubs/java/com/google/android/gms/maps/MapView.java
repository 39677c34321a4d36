package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

/**
 * Stand-in for Google Maps' MapView. A plain view
 * drawn as one solid placeholder colour; it holds one map, hands it to the map-ready callbacks, and
 * turns a tap into a marker click or a map click at the tapped point (Web Mercator around the camera,
 * 256 dp to the world at zoom 0, as Google's tiles are).
 */
public class MapView extends FrameLayout {
    private static final String CAMERA_KEY = "com.google.android.gms.maps.MapView.camera";
    /** How far from a marker's point a tap still hits the marker, in dp. */
    private static final float MARKER_REACH_DP = 24;

    public final GoogleMap map = new GoogleMap();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private float downX;
    private float downY;

    public MapView(Context context) {
        super(context);
        setBackgroundColor(0xFFD4E8C8);
    }

    /** Takes back the camera a saved state holds. */
    public void onCreate(Bundle savedInstanceState) {
        double[] saved = savedInstanceState == null ? null : savedInstanceState.getDoubleArray(CAMERA_KEY);
        if (saved != null) {
            map.camera = new CameraPosition(new LatLng(saved[0], saved[1]), (float) saved[2]);
        }
    }

    /** Keeps the camera. */
    public void onSaveInstanceState(Bundle outState) {
        CameraPosition camera = map.camera;
        outState.putDoubleArray(CAMERA_KEY, new double[] {camera.target.latitude, camera.target.longitude, camera.zoom});
    }

    /** No renderer to start. */
    public void onResume() {
    }

    /** No renderer to stop. */
    public void onPause() {
    }

    /** No renderer to free. */
    public void onDestroy() {
    }

    /** No tiles cached to drop. */
    public void onLowMemory() {
    }

    /** The map comes on the main thread, after the caller has returned. */
    public void getMapAsync(final OnMapReadyCallback callback) {
        mainHandler.post(() -> callback.onMapReady(map));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Drags never move the camera here, unlike Google Maps; this view only turns short taps
        // into clicks.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
            if (Math.abs(event.getX() - downX) <= slop && Math.abs(event.getY() - downY) <= slop) {
                tap(event.getX(), event.getY());
            }
        }
        return true;
    }

    /** The top marker within reach is clicked; with none, the map is clicked at the point under the tap. */
    private void tap(float x, float y) {
        CameraPosition camera = map.camera;
        float density = getResources().getDisplayMetrics().density;
        double world = 256 * density * Math.pow(2, camera.zoom);
        double left = worldX(camera.target.longitude) * world - getWidth() / 2.0;
        double top = worldY(camera.target.latitude) * world - getHeight() / 2.0;
        double reach = MARKER_REACH_DP * density;
        for (int n = map.markers.size() - 1; n >= 0; n--) {
            Marker marker = map.markers.get(n);
            // A marker is hit within reach of its point; Google Maps hits the marker's drawn icon.
            double mx = worldX(marker.position.longitude) * world - left;
            double my = worldY(marker.position.latitude) * world - top;
            if (Math.hypot(mx - x, my - y) <= reach) {
                GoogleMap.OnMarkerClickListener listener = map.markerClickListener;
                if (listener == null || !listener.onMarkerClick(marker)) {
                    map.animateCamera(CameraUpdateFactory.newLatLngZoom(marker.position, camera.zoom));
                    marker.showInfoWindow();
                }
                return;
            }
        }
        GoogleMap.OnMapClickListener listener = map.mapClickListener;
        if (listener != null) {
            double longitude = (left + x) / world * 360 - 180;
            double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * (top + y) / world))));
            listener.onMapClick(new LatLng(latitude, longitude));
        }
    }

    /** Longitude as a fraction of the world's width, from its west edge. */
    private static double worldX(double longitude) {
        return (longitude + 180) / 360;
    }

    /** Latitude as a fraction of the (Mercator) world's height, from its north edge. */
    private static double worldY(double latitude) {
        double sin = Math.sin(Math.toRadians(latitude));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }
}
