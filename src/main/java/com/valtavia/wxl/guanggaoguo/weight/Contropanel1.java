/*
 * Overlays a round, half-transparent 50dp button at the centre of the control panel. A click asks
 * getVideoView for the current player and pauses or starts it, while the button's glyph changes
 * only through onPlayStateChanged, not in the click handler itself.
 */
package com.valtavia.wxl.guanggaoguo.weight;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import org.salient.artplayer.AbsControlPanel;
import org.salient.artplayer.VideoView;

/** The video's control panel: a round play/pause button in the middle that toggles its VideoView. */
public class Contropanel1 extends AbsControlPanel {
    private final TextView playButton;

    public Contropanel1(Context context) {
        super(context);
        playButton = new TextView(context);
        playButton.setGravity(Gravity.CENTER);
        playButton.setTextColor(Color.WHITE);
        playButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        GradientDrawable bg = new GradientDrawable();
        bg.setShape(GradientDrawable.OVAL);
        bg.setColor(Color.parseColor("#80000000"));
        playButton.setBackground(bg);
        // 50dp converted to pixels for this screen's density and used for both width and height,
        // so the oval background draws as a circle.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());
        addView(playButton, new LayoutParams(size, size, Gravity.CENTER));
        playButton.setOnClickListener(v -> {
            VideoView videoView = getVideoView();
            // With no VideoView attached the click does nothing.
            if (videoView == null) return;
            if (videoView.isPlaying()) {
                videoView.pause();
            } else {
                videoView.start();
            }
        });
        // Sets the not-playing glyph at construction, before any state change reaches the panel.
        onPlayStateChanged(false);
    }

    @Override
    protected void onPlayStateChanged(boolean playing) {
        playButton.setText(playing ? "\u275A\u275A" : "\u25B6");
    }
}
