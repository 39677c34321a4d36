/*
 * When the MediaPlayer is prepared and playback can begin, the fragment's status view shows the
 * record-playing text and turns its progress indicator on.
 */
package com.fenlatix.watch.fragment;

import android.media.MediaPlayer;

import com.fenlatix.watch.R;

class GoogleMapFragment$4 implements MediaPlayer.OnPreparedListener
{
  final GoogleMapFragment fragment;

  GoogleMapFragment$4(GoogleMapFragment fragment)
  {
    this.fragment = fragment;
  }
  
  public void onPrepared(MediaPlayer player)
  {
    this.fragment.statusView.setText(R.string.record_playing);
    this.fragment.statusView.showProgress(true);
  }
}
