// Stand-in for the iFlytek speech SDK (com.iflytek.cloud, outside code not available here; its speech
// server can't be reached): hears a recognition session.
package com.iflytek.cloud;

import android.os.Bundle;

/**
 * Told, on the main thread, of the volume of the audio written, the start and end of speech, the results
 * (the last one flagged) or an error.
 */
public interface RecognizerListener {

    /**
     * @param volume 0..30
     * @param data   the audio chunk measured
     */
    void onVolumeChanged(int volume, byte[] data);

    void onBeginOfSpeech();

    void onEndOfSpeech();

    void onResult(RecognizerResult results, boolean isLast);

    void onError(SpeechError error);

    void onEvent(int eventType, int arg1, int arg2, Bundle obj);
}
