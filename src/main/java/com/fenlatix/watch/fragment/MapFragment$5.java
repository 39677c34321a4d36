/*
 * Once the player is prepared, the progress view shows the record_playing text with its progress
 * indicator on.
 */
package com.fenlatix.watch.fragment;

import android.media.MediaPlayer;

import com.fenlatix.watch.R;

class MapFragment$5
    implements MediaPlayer.OnPreparedListener
{
    final MapFragment fragment;

    MapFragment$5(MapFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer)
    {
        this.fragment.progressText.setText(R.string.record_playing);
        this.fragment.progressText.showProgress(true);
    }
}
