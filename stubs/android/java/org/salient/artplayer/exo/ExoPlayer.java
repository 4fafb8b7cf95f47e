// Stand-in for ArtPlayer's exo.ExoPlayer kernel (not served by any registry). Plays nothing: it only records the
// data source and play/pause state (see AbsMediaPlayer).
package org.salient.artplayer.exo;

import android.content.Context;

import org.salient.artplayer.AbsMediaPlayer;

public class ExoPlayer extends AbsMediaPlayer {
    private final Context context;

    public ExoPlayer(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
