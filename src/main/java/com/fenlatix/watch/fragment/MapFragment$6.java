/*
 * When playback completes, the progress view replaces the playing message with the
 * record_play_finished tip.
 */
package com.fenlatix.watch.fragment;

import android.media.MediaPlayer;

import com.fenlatix.watch.R;

class MapFragment$6
    implements MediaPlayer.OnCompletionListener
{
    final MapFragment fragment;

    MapFragment$6(MapFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer)
    {
        this.fragment.progressText.showTip(R.string.record_play_finished, 0L, null, true);
    }
}
