package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for AMap's Polyline: a line through points, in one colour. */
public class Polyline {
    private final Runnable redraw;
    private volatile List<LatLng> points;
    private final int color;
    private final float width;

    /** Made by AMap.addPolyline; redraw asks the map view to draw again. */
    public Polyline(PolylineOptions options, Runnable redraw) {
        this.redraw = redraw;
        points = new ArrayList<LatLng>(options.points);
        color = options.color;
        width = options.width;
    }

    /** A copy of the points given: later changes to the caller's list do not move the line. */
    public void setPoints(List<LatLng> points) {
        this.points = new ArrayList<LatLng>(points);
        redraw.run();
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public int getColor() {
        return color;
    }

    public float getWidth() {
        return width;
    }
}
