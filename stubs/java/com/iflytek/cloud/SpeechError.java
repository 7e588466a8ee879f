// Stand-in for the iFlytek speech SDK (com.iflytek.cloud, outside code not available here; its speech
// server can't be reached): a failed recognition.
package com.iflytek.cloud;

/**
 * Why a recognition failed: a code and a description.
 */
public class SpeechError extends Exception {

    public SpeechError(int errorCode, String description) {
        super(errorCode + ": " + description);
    }
}
