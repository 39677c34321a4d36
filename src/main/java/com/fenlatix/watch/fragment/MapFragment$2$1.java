package com.fenlatix.watch.fragment;

import android.support.v4.app.FragmentTransaction;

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
        fragmentTransaction.replace(2131558453, temperatureFragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
        // Restores the button background that was changed when it was pressed.
        this.owner.owner.temperatureButton.setBackgroundResource(2130837832);
    }
}
