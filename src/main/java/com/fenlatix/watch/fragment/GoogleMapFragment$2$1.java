package com.fenlatix.watch.fragment;

import android.support.v4.app.FragmentTransaction;

import com.fenlatix.watch.R;

/**
 * Opens the temperature screen in the shared container and adds it to the back stack, so Back
 * returns here.
 */
class GoogleMapFragment$2$1 implements Runnable{

    final GoogleMapFragment$2 parent;

    GoogleMapFragment$2$1(final GoogleMapFragment$2 parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        final FragmentTransaction beginTransaction = parent.fragment.activity.getSupportFragmentManager().beginTransaction();
        final TemperatureFragment temperatureFragment = new TemperatureFragment();
        temperatureFragment.setSourceClass(GoogleMapFragment.class);
        beginTransaction.replace(R.id.main_container, temperatureFragment);
        beginTransaction.addToBackStack(null);
        beginTransaction.commit();
        // Sets the button background back after the pressed look set before the delay.
        parent.fragment.temperatureButton.setBackgroundResource(R.drawable.btn_temperature_normal);
    }
}
