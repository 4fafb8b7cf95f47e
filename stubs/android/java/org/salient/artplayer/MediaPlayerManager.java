// Stand-in for ArtPlayer's MediaPlayerManager (not served by any registry): the process-wide holder of the player
// kernel that every VideoView uses.
package org.salient.artplayer;

public class MediaPlayerManager {
    private static final MediaPlayerManager INSTANCE = new MediaPlayerManager();

    private AbsMediaPlayer mediaPlayer;

    private MediaPlayerManager() {
    }

    public static MediaPlayerManager instance() {
        return INSTANCE;
    }

    public AbsMediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    public void setMediaPlayer(AbsMediaPlayer mediaPlayer) {
        this.mediaPlayer = mediaPlayer;
    }
}
