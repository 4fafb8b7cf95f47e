/*
 * Records voice while the button is held. ACTION_DOWN creates and starts a MediaRecorder writing
 * to a new file in the cache directory; ACTION_UP stops it and reports; ACTION_CANCEL stops it
 * without reporting. path marks a recording in progress: startRecording sets it, finishRecording
 * clears it, and finishRecording does nothing while it is null.
 */
package com.valtavia.wxl.guanggaoguo.weight;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatButton;

import java.io.File;

/**
 * Press-to-record button (VoiceFragment's btnAudio): recording starts on press and stops on release,
 * then the listener gets the file path and the length in whole seconds. MP3 is not available through
 * MediaRecorder; with setUseMP3(false) the file is named .wav, as the upload declares "audio/wav".
 */
public class AudioRecorderButton extends AppCompatButton {

    public interface OnFinishedRecordListener {
        void onFinishedRecord(String audioPath, int seconds);
    }

    private OnFinishedRecordListener listener;
    /**
     * Changes only the file extension; the output format and encoder are DEFAULT either way.
     */
    private boolean useMP3 = true;
    private MediaRecorder recorder;
    private String path;
    /**
     * Taken just before the recorder is set up, so the reported length includes setup time.
     */
    private long startTime;

    public AudioRecorderButton(Context context) {
        this(context, null);
    }

    public AudioRecorderButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("按住 说话");
    }

    public void setUseMP3(boolean useMP3) {
        this.useMP3 = useMP3;
    }

    public void setOnFinishedRecordListener(OnFinishedRecordListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startRecording();
                setText("松开 结束");
                // Returning true for ACTION_DOWN is what makes the view receive the later UP or
                // CANCEL.
                return true;
            case MotionEvent.ACTION_UP:
                setText("按住 说话");
                finishRecording(true);
                // Called so that accessibility services see the tap as a click.
                performClick();
                return true;
            case MotionEvent.ACTION_CANCEL:
                setText("按住 说话");
                finishRecording(false);
                return true;
        }
        // Moves and other actions fall through to the button's default handling.
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private void startRecording() {
        // The timestamp gives each press a new file name.
        path = new File(getContext().getCacheDir(),
                "voice_" + System.currentTimeMillis() + (useMP3 ? ".mp3" : ".wav")).getAbsolutePath();
        startTime = SystemClock.elapsedRealtime();
        try {
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
            recorder.setOutputFile(path);
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            releaseRecorder();
        }
    }

    private void finishRecording(boolean report) {
        if (path == null) return;
        // Whole seconds, truncated: a 2.9 s press reports 2, and a press under one second reports
        // 0.
        int seconds = (int) ((SystemClock.elapsedRealtime() - startTime) / 1000);
        if (recorder != null) {
            try {
                // MediaRecorder.stop throws a RuntimeException when nothing usable was recorded,
                // such as after a very short press; it is ignored, and the recorder is still
                // released.
                recorder.stop();
            } catch (RuntimeException ignored) {
            }
            releaseRecorder();
        }
        String done = path;
        // Cleared before the listener runs, so a repeated UP without a new DOWN reports nothing.
        path = null;
        if (report && listener != null) listener.onFinishedRecord(done, seconds);
    }

    private void releaseRecorder() {
        if (recorder != null) {
            // release frees the microphone and the recorder's native resources; nulling the field
            // makes later checks see no recorder.
            recorder.release();
            recorder = null;
        }
    }
}
