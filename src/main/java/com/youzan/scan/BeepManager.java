/*
 * Plays a short bundled beep at low volume and a 200 ms vibration for an activity. One prepared
 * MediaPlayer is built on construction and reused for each play. It is released by close() or by
 * any error other than a dead media server, and the next playBeepSound() builds a new one. The
 * player field is shared, so the methods that read or replace it are synchronized on the instance.
 */
package com.youzan.scan;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.util.Log;

import java.io.Closeable;
import java.io.IOException;

public final class BeepManager implements MediaPlayer.OnErrorListener, Closeable {

    private static final String TAG = BeepManager.class.getSimpleName();

    private MediaPlayer mediaPlayer;

    private final Activity activity;

    BeepManager(Activity activity) {
        this.activity = activity;
        initMediaPlayer();
    }

    synchronized void initMediaPlayer() {
        if (mediaPlayer == null) {
            // Makes the hardware volume keys adjust the music stream, which is the stream the
            // player uses.
            activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
            mediaPlayer = buildMediaPlayer(activity);
        }
    }

    public void playBeepSoundAndVibrate() {
        playBeepSound();
        vibrate();
    }

    public synchronized void playBeepSound() {
        if (mediaPlayer == null) {
            initMediaPlayer();
        }

        if (mediaPlayer != null) {
            mediaPlayer.start();
        }
    }

    public void vibrate() {
        Vibrator vibrator = (Vibrator) activity.getSystemService(
                Context.VIBRATOR_SERVICE);
        vibrator.vibrate(200);
    }

    private MediaPlayer buildMediaPlayer(Context context) {
        MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            // The descriptor is closed right after setDataSource, whether that call succeeds or
            // throws.
            AssetFileDescriptor inputDescriptor = context.getResources().openRawResourceFd(R.raw.beep);
            try {
                mediaPlayer.setDataSource(inputDescriptor.getFileDescriptor(),
                        inputDescriptor.getStartOffset(),
                        inputDescriptor.getLength());
            } finally {
                inputDescriptor.close();
            }
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setLooping(false);
            mediaPlayer.setVolume(0.1f, 0.1f);
            mediaPlayer.prepare();
        } catch (IOException ioe) {
            Log.w(TAG, ioe);
            // On failure the half-built player is released and null is returned, so
            // playBeepSound() stays silent and tries the build again on its next call.
            mediaPlayer.release();
            mediaPlayer = null;
        }
        return mediaPlayer;
    }

    @Override
    public synchronized boolean onError(MediaPlayer mp, int what, int extra) {
        if (what == MediaPlayer.MEDIA_ERROR_SERVER_DIED) {
            activity.finish();
        } else {
            close();
        }
        // Returning true marks the error as handled.
        return true;
    }

    @Override
    public synchronized void close() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
