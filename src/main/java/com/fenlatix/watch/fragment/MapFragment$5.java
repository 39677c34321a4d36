package com.fenlatix.watch.fragment;

import android.media.MediaPlayer;

/**
 * Voice playback is ready. A progress message shows while it plays.
 */
class MapFragment$5
    implements MediaPlayer.OnPreparedListener
{
    final MapFragment fragment;

    MapFragment$5(MapFragment paramMapFragment)
    {
        this.fragment = paramMapFragment;
    }

    @Override
    public void onPrepared(MediaPlayer paramMediaPlayer)
    {
        this.fragment.progressText.setText(2131230914);
        this.fragment.progressText.showProgress(true);
    }
}
