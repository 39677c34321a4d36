package com.google.android.gms.maps;

/** Stand-in for Google Maps' OnMapReadyCallback under its obfuscated name. */
public interface p {
    void a(c map);
}
