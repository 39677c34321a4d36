package com.fenlatix.watch.fragment;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.fenlatix.watch.R;

/**
 * Listening animation: starting it begins a pulse and hint, ending it puts the idle icon back.
 */
class GoogleMapFragment$11 implements Animation.AnimationListener {

    final GoogleMapFragment fragment;

    GoogleMapFragment$11(final GoogleMapFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationEnd(final Animation animation) {
        fragment.listenMaskView.setVisibility(View.GONE);
        fragment.listenWaveView.clearAnimation();
        fragment.listenWaveView.setVisibility(View.GONE);
        fragment.listenPulseView.setVisibility(View.GONE);
        fragment.listenIconView.setVisibility(View.VISIBLE);
        fragment.listenPulseView.clearAnimation();
        // Clears the listening flag under this tag id so another listen can start.
        fragment.listenWaveView.setTag(R.id.btn_listen_state, false);
    }

    @Override
    public void onAnimationRepeat(final Animation animation) {
    }

    @Override
    public void onAnimationStart(final Animation animation) {
        final AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        alphaAnimation.setDuration(3000L);
        // A repeat count of -1 loops the pulse until it is cleared in onAnimationEnd.
        alphaAnimation.setRepeatCount(-1);
        fragment.listenPulseView.startAnimation(alphaAnimation);
        // Clears any earlier hint text before showing the listening message.
        fragment.statusView.showText("", false);
        fragment.statusView.setText(R.string.listen_in_progress);
        fragment.statusView.showProgress(true);
    }
}
