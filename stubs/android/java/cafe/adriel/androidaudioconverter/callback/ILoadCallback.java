// Stand-in for AndroidAudioConverter's callback.ILoadCallback (cafe.adriel.androidaudioconverter, not served by
// any registry): the result of AndroidAudioConverter.load.
package cafe.adriel.androidaudioconverter.callback;

public interface ILoadCallback {
    void onSuccess();

    void onFailure(Exception error);
}
