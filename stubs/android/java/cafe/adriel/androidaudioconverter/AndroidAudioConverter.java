// Stand-in for AndroidAudioConverter (cafe.adriel.androidaudioconverter, not served by any registry). The original
// loads an FFmpeg binary for converting recordings; the app only loads it and converts nothing, so this stand-in
// loads nothing and reports onSuccess() at once.
package cafe.adriel.androidaudioconverter;

import android.content.Context;

import cafe.adriel.androidaudioconverter.callback.ILoadCallback;

public class AndroidAudioConverter {
    public static void load(Context context, ILoadCallback callback) {
        if (callback != null) {
            callback.onSuccess();
        }
    }
}
