package com.fenlatix.watch.fragment;

import android.media.MediaPlayer;

/**
 * Shows the status text with a loading indicator once playback is prepared.
 */
class GoogleMapFragment$4 implements MediaPlayer.OnPreparedListener
{
  final GoogleMapFragment fragment;

  GoogleMapFragment$4(GoogleMapFragment paramGoogleMapFragment)
  {
    this.fragment = paramGoogleMapFragment;
  }
  
  public void onPrepared(MediaPlayer paramMediaPlayer)
  {
    this.fragment.statusView.setText(2131230914);
    this.fragment.statusView.showProgress(true);
  }
}
