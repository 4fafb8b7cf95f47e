// Stand-in for ArtPlayer's VideoView (org.salient.artplayer, not served by any registry). A video player is a
// renderer; this is a plain stand-in that lets the code run: a FrameLayout for layouts that takes the URL
// (getUrl()), shows the control panel over itself, and reports play/pause state (isPlaying()) to itself, its panel
// and the MediaPlayerManager's kernel. Nothing is decoded or drawn; there is no fullscreen mode.
package org.salient.artplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class VideoView extends FrameLayout {
    private String url;
    private AbsControlPanel controlPanel;
    private boolean playing;

    public VideoView(Context context) {
        super(context);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setUp(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setControlPanel(AbsControlPanel panel) {
        if (controlPanel != null) {
            removeView(controlPanel);
            controlPanel.attachTo(null);
        }
        controlPanel = panel;
        if (panel != null) {
            if (panel.getParent() instanceof ViewGroup) {
                ((ViewGroup) panel.getParent()).removeView(panel);
            }
            panel.attachTo(this);
            addView(panel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    public AbsControlPanel getControlPanel() {
        return controlPanel;
    }

    /** Starts "playing" the URL given to setUp; does nothing without one. */
    public void start() {
        if (url == null) {
            return;
        }
        AbsMediaPlayer player = MediaPlayerManager.instance().getMediaPlayer();
        if (player != null) {
            player.setDataSource(url);
            player.start();
        }
        setPlaying(true);
    }

    public void pause() {
        if (!playing) {
            return;
        }
        AbsMediaPlayer player = MediaPlayerManager.instance().getMediaPlayer();
        if (player != null && url != null && url.equals(player.getDataSource())) {
            player.pause();
        }
        setPlaying(false);
    }

    public boolean isPlaying() {
        return playing;
    }

    /** There is no fullscreen mode in this stand-in, so there is nothing to leave. */
    public void exitFullscreen() {
    }

    private void setPlaying(boolean playing) {
        this.playing = playing;
        if (controlPanel != null) {
            controlPanel.onPlayStateChanged(playing);
        }
    }
}
