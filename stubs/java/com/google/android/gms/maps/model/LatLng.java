package com.google.android.gms.maps.model;

/** Stand-in for Google Maps' LatLng, its fields under their obfuscated names. */
public final class LatLng {
    /** Latitude, degrees. */
    public final double b;
    /** Longitude, degrees. */
    public final double c;

    public LatLng(double latitude, double longitude) {
        this.b = latitude;
        this.c = longitude;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof LatLng)) {
            return false;
        }
        LatLng other = (LatLng) o;
        return Double.compare(b, other.b) == 0 && Double.compare(c, other.c) == 0;
    }

    @Override
    public int hashCode() {
        return 31 * Double.hashCode(b) + Double.hashCode(c);
    }
}
