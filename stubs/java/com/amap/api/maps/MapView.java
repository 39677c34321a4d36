package com.amap.api.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.Polyline;

import java.util.List;

/**
 * Stand-in for AMap's MapView: a plain view that draws what its AMap holds (circles, polygons,
 * lines, markers; an info window as its adapter's view) on a flat (Mercator-scaled) plane around
 * the camera, and reports a tap as a click on the marker under it or else on the map.
 */
public class MapView extends View {
    private final AMap map = new AMap(new Runnable() {
        @Override
        public void run() {
            postInvalidate();
        }
    });
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MapView(Context context) {
        super(context);
        setBackgroundColor(0xFFE8E4D8);
        setClickable(true);
    }

    public AMap getMap() {
        return map;
    }

    /**
     * The AMap view needs these lifecycle calls forwarded; here they do nothing, and onDestroy
     * only clears the map.
     */
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onDestroy() {
        map.clear();
    }

    /** Pixels per degree of longitude at the camera's zoom (256 pixels span the world at zoom 0). */
    private double scale() {
        return 256 * Math.pow(2, map.getCameraPosition().zoom) / 360 * getResources().getDisplayMetrics().density;
    }

    private float x(LatLng point) {
        return (float) (getWidth() / 2.0 + (point.longitude - map.getCameraPosition().target.longitude) * scale());
    }

    private float y(LatLng point) {
        return (float) (getHeight() / 2.0 - (mercator(point.latitude) - mercator(map.getCameraPosition().target.latitude)) * scale());
    }

    private static double mercator(double latitude) {
        return Math.toDegrees(Math.log(Math.tan(Math.PI / 4 + Math.toRadians(latitude) / 2)));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every lift counts as a tap, even after a drag, and drags never pan; AMap pans on a drag
        // and clicks only on a tap.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // the top marker within 24 dp of the tap takes it
            List<Marker> markers = map.getMapScreenMarkers();
            for (int i = markers.size() - 1; i >= 0; i--) {
                Marker marker = markers.get(i);
                if (Math.hypot(x(marker.getPosition()) - event.getX(), y(marker.getPosition()) - event.getY())
                        <= 24 * getResources().getDisplayMetrics().density) {
                    map.click(marker);
                    return super.onTouchEvent(event);
                }
            }
            CameraPosition camera = map.getCameraPosition();
            double lng = camera.target.longitude + (event.getX() - getWidth() / 2.0) / scale();
            double y = mercator(camera.target.latitude) - (event.getY() - getHeight() / 2.0) / scale();
            map.click(new LatLng(Math.toDegrees(2 * Math.atan(Math.exp(Math.toRadians(y))) - Math.PI / 2), lng));
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float density = getResources().getDisplayMetrics().density;
        for (Circle circle : map.getCircles()) {
            // metres to degrees of longitude at the circle's latitude
            double degrees = circle.getRadius() / (111320 * Math.cos(Math.toRadians(circle.getCenter().latitude)));
            float radius = (float) (degrees * scale());
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(circle.getFillColor());
            canvas.drawCircle(x(circle.getCenter()), y(circle.getCenter()), radius, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(circle.getStrokeWidth());
            paint.setColor(circle.getStrokeColor());
            canvas.drawCircle(x(circle.getCenter()), y(circle.getCenter()), radius, paint);
        }
        for (Polygon polygon : map.getPolygons()) {
            Path path = new Path();
            List<LatLng> points = polygon.getPoints();
            for (int i = 0; i < points.size(); i++) {
                if (i == 0)
                    path.moveTo(x(points.get(i)), y(points.get(i)));
                else
                    path.lineTo(x(points.get(i)), y(points.get(i)));
            }
            path.close();
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(polygon.getFillColor());
            canvas.drawPath(path, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(polygon.getStrokeWidth());
            paint.setColor(polygon.getStrokeColor());
            canvas.drawPath(path, paint);
        }
        paint.setStyle(Paint.Style.STROKE);
        for (Polyline line : map.getPolylines()) {
            List<LatLng> points = line.getPoints();
            Path path = new Path();
            for (int i = 0; i < points.size(); i++) {
                if (i == 0)
                    path.moveTo(x(points.get(i)), y(points.get(i)));
                else
                    path.lineTo(x(points.get(i)), y(points.get(i)));
            }
            paint.setColor(line.getColor());
            paint.setStrokeWidth(line.getWidth());
            canvas.drawPath(path, paint);
        }
        paint.setStyle(Paint.Style.FILL);
        for (Marker marker : map.getMapScreenMarkers()) {
            float x = x(marker.getPosition());
            float y = y(marker.getPosition());
            List<BitmapDescriptor> icons = marker.getIcons();
            // Only the first icon is drawn; AMap flips through several, one every period frames.
            Bitmap icon = icons.isEmpty() ? null : icons.get(0).getBitmap(getResources());
            if (icon != null) {
                canvas.drawBitmap(icon, x - icon.getWidth() * marker.getAnchorU(), y - icon.getHeight() * marker.getAnchorV(), paint);
            } else {
                paint.setColor(Color.RED);
                canvas.drawCircle(x, y, 8 * density, paint);
            }
            View window = marker.isInfoWindowShown() ? map.infoWindow(marker) : null;
            if (window != null) {
                // the adapter's view, above the marker
                window.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.AT_MOST),
                        MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.AT_MOST));
                window.layout(0, 0, window.getMeasuredWidth(), window.getMeasuredHeight());
                canvas.save();
                canvas.translate(x - window.getMeasuredWidth() / 2f, y - window.getMeasuredHeight() - 16 * density);
                window.draw(canvas);
                canvas.restore();
            } else if (marker.isInfoWindowShown() && marker.getTitle() != null) {
                paint.setColor(Color.BLACK);
                paint.setTextSize(14 * density);
                canvas.drawText(marker.getTitle(), x, y - 16 * density, paint);
            }
        }
    }
}
