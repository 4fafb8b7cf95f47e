// Stand-in for ArtPlayer's AbsControlPanel (not served by any registry): the base of a VideoView's control panel,
// a FrameLayout that VideoView shows over itself. No member is abstract; a subclass may override
// onPlayStateChanged to follow play/pause, and reach its player through getVideoView().
package org.salient.artplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public abstract class AbsControlPanel extends FrameLayout {
    private VideoView videoView;

    public AbsControlPanel(Context context) {
        super(context);
    }

    public AbsControlPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AbsControlPanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** The VideoView this panel was given to with VideoView.setControlPanel, or null. */
    public VideoView getVideoView() {
        return videoView;
    }

    void attachTo(VideoView videoView) {
        this.videoView = videoView;
    }

    /** Called by the VideoView after start() and pause(). */
    protected void onPlayStateChanged(boolean playing) {
    }
}
