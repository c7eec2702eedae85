/*
 * Plays one sound resource at a time. Each play releases any earlier player first, and a finished
 * sound releases its own player, so at most one MediaPlayer is held.
 */
package com.spotify.bucks.utils;

import android.content.Context;
import android.media.MediaPlayer;

public class AudioPlayer {
    private MediaPlayer mMediaPlayer;

    private void stop() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    public void play(Context context, int rid) {
        stop();
        mMediaPlayer = MediaPlayer.create(context, rid);
        // create returns null when the sound cannot be prepared
        if (mMediaPlayer != null) {
            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    // Frees the player as soon as playback ends, so the next play starts from a
                    // fresh one.
                    stop();
                }
            });
            mMediaPlayer.start();
        }
    }
}
