package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

import java.util.Locale;

/**
 * Stand-in for AMap search's GeocodeSearch (whose answers come from AMap's servers): it names a
 * point by a text computed from the point itself, its rounded coordinates. Like the SDK it answers
 * on the main thread, with result code 0 for success.
 */
public class GeocodeSearch {
    /** Coordinates in AMap's own system. */
    public static final String AMAP = "autonavi";
    public static final String GPS = "gps";

    /** Called with a search's result and its code (0 = found). */
    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    /** Names the query's point, then calls the listener on the main thread. */
    public void getFromLocationAsyn(final RegeocodeQuery query) {
        final OnGeocodeSearchListener target = listener;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (target != null)
                    target.onRegeocodeSearched(new RegeocodeResult(query, new RegeocodeAddress(name(query.getPoint()))), 0);
            }
        });
    }

    private static String name(LatLonPoint point) {
        double lat = point.getLatitude();
        double lng = point.getLongitude();
        return String.format(Locale.US, "%.4f°%s, %.4f°%s", Math.abs(lat), lat < 0 ? "S" : "N",
                Math.abs(lng), lng < 0 ? "W" : "E");
    }
}
