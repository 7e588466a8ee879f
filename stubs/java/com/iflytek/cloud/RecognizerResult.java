// Stand-in for the iFlytek speech SDK (com.iflytek.cloud, outside code not available here; its speech
// server can't be reached): one recognition result.
package com.iflytek.cloud;

/**
 * A result as JSON: {"sn":1,"ls":true,"ws":[{"cw":[{"w":"word"}]}]} - segments (ws) with candidate words (cw).
 */
public class RecognizerResult {

    private final String mJson;

    public RecognizerResult(String json) {
        this.mJson = json;
    }

    public String getResultString() {
        return mJson;
    }
}
