package com.amap.api.services.geocoder;

/** Stand-in for AMap search's GeocodeResult (address to point); this stand-in never makes one. */
public class GeocodeResult {
}
