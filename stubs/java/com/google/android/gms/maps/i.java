package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

/** Stand-in for Google Maps' GoogleMap.OnCameraChangeListener under its obfuscated name. */
public interface i {
    void a(CameraPosition position);
}
