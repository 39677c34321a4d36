package com.fenlatix.watch.fragment;

import android.media.MediaPlayer;

import com.fenlatix.watch.R;

/**
 * Shows the status text for finished playback, with a zero duration.
 */
class GoogleMapFragment$5 implements MediaPlayer.OnCompletionListener
{
  final GoogleMapFragment fragment;

  GoogleMapFragment$5(GoogleMapFragment paramGoogleMapFragment)
  {
    this.fragment = paramGoogleMapFragment;
  }
  
  public void onCompletion(MediaPlayer paramMediaPlayer)
  {
    this.fragment.statusView.showTip(R.string.record_play_finished, 0L, null, true);
  }
}
