/*
 * When MediaPlayer playback completes, the status view shows the record-play-finished tip, passing
 * 0L, null and true to showTip.
 */
package com.fenlatix.watch.fragment;

import android.media.MediaPlayer;

import com.fenlatix.watch.R;

class GoogleMapFragment$5 implements MediaPlayer.OnCompletionListener
{
  final GoogleMapFragment fragment;

  GoogleMapFragment$5(GoogleMapFragment fragment)
  {
    this.fragment = fragment;
  }
  
  public void onCompletion(MediaPlayer player)
  {
    this.fragment.statusView.showTip(R.string.record_play_finished, 0L, null, true);
  }
}
