/*
 * Runnable posted after the temperature button click. It replaces the main container with a new
 * TemperatureFragment, given MapFragment as its source class, and adds the change to the back
 * stack so that back returns to the map.
 */
package com.fenlatix.watch.fragment;

import android.support.v4.app.FragmentTransaction;

import com.fenlatix.watch.R;

class MapFragment$2$1 implements Runnable {
    final MapFragment$2 owner;

    MapFragment$2$1(MapFragment$2 outer) {
        this.owner = outer;
    }

    @Override
    public void run() {
        FragmentTransaction fragmentTransaction = this.owner.owner.activity.getSupportFragmentManager().beginTransaction();
        TemperatureFragment temperatureFragment = new TemperatureFragment();
        temperatureFragment.setSourceClass(MapFragment.class);
        fragmentTransaction.replace(R.id.main_container, temperatureFragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
        this.owner.owner.temperatureButton.setBackgroundResource(R.drawable.btn_temperature_normal);
    }
}
