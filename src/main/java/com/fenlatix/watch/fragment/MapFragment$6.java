package com.fenlatix.watch.fragment;

import android.media.MediaPlayer;

/**
 * Playback finished. The final message is shown immediately.
 */
class MapFragment$6
    implements MediaPlayer.OnCompletionListener
{
    final MapFragment fragment;

    MapFragment$6(MapFragment paramMapFragment)
    {
        this.fragment = paramMapFragment;
    }

    @Override
    public void onCompletion(MediaPlayer paramMediaPlayer)
    {
        this.fragment.progressText.showTip(2131230916, 0L, null, true);
    }
}
