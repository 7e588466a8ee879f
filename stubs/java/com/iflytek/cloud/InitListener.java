// Stand-in for the iFlytek speech SDK (com.iflytek.cloud, outside code not available here; its speech
// server can't be reached): told when a recognizer is ready.
package com.iflytek.cloud;

/**
 * Told when a recognizer made by createRecognizer is ready (code 0).
 */
public interface InitListener {
    void onInit(int code);
}
