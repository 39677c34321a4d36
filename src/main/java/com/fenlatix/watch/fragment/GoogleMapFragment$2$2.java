package com.fenlatix.watch.fragment;

import android.support.v4.app.FragmentTransaction;

import com.fenlatix.watch.R;

/**
 * Opens the interaction screen in the shared container and adds it to the back stack, so Back
 * returns here.
 */
class GoogleMapFragment$2$2 implements Runnable{

    final GoogleMapFragment$2 parent;

    GoogleMapFragment$2$2(final GoogleMapFragment$2 parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        final FragmentTransaction beginTransaction = parent.fragment.activity.getSupportFragmentManager().beginTransaction();
        final ParentChildrenInteractionFragment parentChildrenInteractionFragment = new ParentChildrenInteractionFragment();
        parentChildrenInteractionFragment.setSourceClass(GoogleMapFragment.class);
        beginTransaction.replace(R.id.main_container, parentChildrenInteractionFragment);
        beginTransaction.addToBackStack(null);
        beginTransaction.commit();
        // Sets the button background back after the pressed look set before the delay.
        parent.fragment.interactionButton.setBackgroundResource(R.drawable.btn_interaction_normal);
    }
}
