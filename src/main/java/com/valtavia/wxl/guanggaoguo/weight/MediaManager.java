package com.valtavia.wxl.guanggaoguo.weight;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;

/**
 * Plays one voice clip at a time (a path or URL) with a shared MediaPlayer. playSound starts it, the
 * completion listener is told when it ends; release() frees the player, reset() stops it for reuse.
 */
public class MediaManager {
    private static MediaPlayer mediaPlayer;
    private static boolean started;

    public static void playSound(Context context, String path, MediaPlayer.OnCompletionListener onCompletionListener) {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            // after an error the completion listener is called (onError returns false)
            mediaPlayer.setOnErrorListener((mp, what, extra) -> {
                started = false;
                return false;
            });
        } else {
            mediaPlayer.reset();
        }
        final MediaPlayer player = mediaPlayer;
        try {
            player.setOnCompletionListener(mp -> {
                started = false;
                if (onCompletionListener != null) onCompletionListener.onCompletion(mp);
            });
            player.setOnPreparedListener(mp -> {
                if (mp == mediaPlayer && started) mp.start();
            });
            player.setDataSource(path);
            started = true;
            player.prepareAsync();
        } catch (Exception e) {
            started = false;
            Log.w("MediaManager", "cannot play " + path, e);
        }
    }

    /** Whether a clip is playing (or about to start). */
    public static boolean isStart() {
        return mediaPlayer != null && started;
    }

    public static void release() {
        started = false;
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public static void reset() {
        started = false;
        if (mediaPlayer != null) {
            mediaPlayer.reset();
        }
    }
}
