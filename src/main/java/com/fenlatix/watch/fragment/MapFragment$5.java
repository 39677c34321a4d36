package com.fenlatix.watch.fragment;

import android.media.MediaPlayer;

import com.fenlatix.watch.R;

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
        this.fragment.progressText.setText(R.string.record_playing);
        this.fragment.progressText.showProgress(true);
    }
}
