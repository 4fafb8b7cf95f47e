// Stand-in for ArtPlayer's AbsMediaPlayer (org.salient.artplayer, not served by any registry): the base of the
// player "kernels" that MediaPlayerManager holds. This stand-in plays nothing: a kernel only keeps the data source
// and the play/pause state that VideoView reports to it.
package org.salient.artplayer;

public abstract class AbsMediaPlayer {
    private String dataSource;
    private boolean playing;

    public void setDataSource(String url) {
        dataSource = url;
    }

    public String getDataSource() {
        return dataSource;
    }

    public void start() {
        playing = true;
    }

    public void pause() {
        playing = false;
    }

    public boolean isPlaying() {
        return playing;
    }
}
