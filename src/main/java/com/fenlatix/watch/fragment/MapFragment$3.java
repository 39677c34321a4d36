/*
 * Reverse-geocoding listener that writes the current address into addressText; results of forward
 * geocoding are ignored. Any error during the update is logged and leaves the text as it was.
 */
package com.fenlatix.watch.fragment;

import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.fenlatix.watch.R;

class MapFragment$3 implements GeocodeSearch.OnGeocodeSearchListener {
    MapFragment$3(final MapFragment fragment) {
        this.fragment = fragment;
    }

    final MapFragment fragment;

    @Override
    public void onGeocodeSearched(final GeocodeResult geocodeResult, final int resultCode) {
    }

    @Override
    public void onRegeocodeSearched(final RegeocodeResult regeocodeResult, final int resultCode) {
        try {
            String address = this.fragment.getString(R.string.noaddress);
            // Only result code 0 with a full, non-null address chain counts as found, and the
            // "nearby" suffix is added to it. Every other case shows the "no address" text.
            if (resultCode == 0 && regeocodeResult != null && regeocodeResult.getRegeocodeAddress() != null && regeocodeResult.getRegeocodeAddress().getFormatAddress() != null) {
                address = regeocodeResult.getRegeocodeAddress().getFormatAddress() + this.fragment.getString(R.string.nearby);
            }
            this.fragment.addressText.setText(this.fragment.getString(R.string.currentAdd) + address);
            this.fragment.addressText.setWidth(200);
        } catch (Exception ex) {
            this.fragment.logger.error("onRegeocodeSearched()", ex);
        }
    }
}
