package com.amap.api.maps.model;

import java.util.Collection;

/** Stand-in for AMap's Circle: a circle on the ground, its radius in metres. */
public class Circle {
    private final Collection<Circle> map;
    private final Runnable redraw;
    private final LatLng center;
    private final double radius;
    private final int strokeColor;
    private final int fillColor;
    private final float strokeWidth;

    /** Made by AMap.addCircle, which passes its circles and how to redraw. */
    public Circle(CircleOptions options, Collection<Circle> map, Runnable redraw) {
        this.map = map;
        this.redraw = redraw;
        center = options.center;
        radius = options.radius;
        strokeColor = options.strokeColor;
        fillColor = options.fillColor;
        strokeWidth = options.strokeWidth;
    }

    /** Takes the circle off the map. */
    public void remove() {
        synchronized (map) {
            map.remove(this);
        }
        redraw.run();
    }

    public LatLng getCenter() {
        return center;
    }

    public double getRadius() {
        return radius;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public int getFillColor() {
        return fillColor;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }
}
