/*
 * Animation listener for the listen-in recording. While the watched animation runs,
 * recordingIndicator fades in repeatedly and the progress text shows the listen_in_progress
 * message. When it ends, the recording views are hidden, recordButton comes back and the listen
 * state tag is reset.
 */
package com.fenlatix.watch.fragment;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.fenlatix.watch.R;

class MapFragment$12 implements Animation.AnimationListener {
    final MapFragment owner;

    MapFragment$12(MapFragment mapFragment) {
        this.owner = mapFragment;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        alphaAnimation.setDuration(3000);
        // Repeats a 3-second fade from transparent to opaque until it is cleared in
        // onAnimationEnd.
        alphaAnimation.setRepeatCount(Animation.INFINITE);
        this.owner.recordingIndicator.startAnimation(alphaAnimation);
        this.owner.progressText.showText("", false);
        this.owner.progressText.setText(R.string.listen_in_progress);
        this.owner.progressText.showProgress(true);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        this.owner.recordingLayout.setVisibility(View.GONE);
        this.owner.recordButtonLayout.clearAnimation();
        this.owner.recordButtonLayout.setVisibility(View.GONE);
        this.owner.recordingIndicator.setVisibility(View.GONE);
        this.owner.recordButton.setVisibility(View.VISIBLE);
        this.owner.recordingIndicator.clearAnimation();
        // Marks listening as finished on the btn_listen_state tag.
        this.owner.recordButtonLayout.setTag(R.id.btn_listen_state, false);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
