/*
 * Runnable posted after the interaction button click: swaps a new
 * ParentChildrenInteractionFragment, given MapFragment as its source class, into the main
 * container and adds the transaction to the back stack.
 */
package com.fenlatix.watch.fragment;

import android.support.v4.app.FragmentTransaction;

import com.fenlatix.watch.R;

class MapFragment$2$2 implements Runnable {
    final MapFragment$2 owner;

    MapFragment$2$2(MapFragment$2 outer) {
        this.owner = outer;
    }

    @Override
    public void run() {
        FragmentTransaction fragmentTransaction = this.owner.owner.activity.getSupportFragmentManager().beginTransaction();
        ParentChildrenInteractionFragment parentChildrenInteractionFragment = new ParentChildrenInteractionFragment();
        parentChildrenInteractionFragment.setSourceClass(MapFragment.class);
        fragmentTransaction.replace(R.id.main_container, parentChildrenInteractionFragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
        // Restores the normal background, which MapFragment$2 set to pressed before posting this
        // runnable.
        this.owner.owner.interactionButton.setBackgroundResource(R.drawable.btn_interaction_normal);
    }
}
