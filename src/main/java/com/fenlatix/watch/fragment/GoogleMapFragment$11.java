package com.fenlatix.watch.fragment;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.fenlatix.watch.R;

/**
 * Listening animation: starting it begins a pulse and hint, ending it puts the idle icon back.
 */
class GoogleMapFragment$11 implements Animation.AnimationListener {

    final GoogleMapFragment this$0;

    GoogleMapFragment$11(final GoogleMapFragment this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void onAnimationEnd(final Animation animation) {
        this$0.listenMaskView.setVisibility(View.GONE);
        this$0.listenWaveView.clearAnimation();
        this$0.listenWaveView.setVisibility(View.GONE);
        this$0.listenPulseView.setVisibility(View.GONE);
        this$0.listenIconView.setVisibility(View.VISIBLE);
        this$0.listenPulseView.clearAnimation();
        // Clears the listening flag under this tag id so another listen can start.
        this$0.listenWaveView.setTag(R.id.btn_listen_state, false);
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
        this$0.listenPulseView.startAnimation(alphaAnimation);
        // Clears any earlier hint text before showing the listening message.
        this$0.statusView.showText("", false);
        this$0.statusView.setText(R.string.listen_in_progress);
        this$0.statusView.showProgress(true);
    }
}
