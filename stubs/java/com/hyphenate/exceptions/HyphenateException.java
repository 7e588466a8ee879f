// Stand-in for the Hyphenate IM SDK class HyphenateException (outside code not available here):
// thrown by the blocking calls of the in-process IM, carrying an EMError code.
package com.hyphenate.exceptions;

/**
 * Failure of a blocking SDK call.
 */
public class HyphenateException extends Exception {
    private final int errorCode;

    public HyphenateException(int errorCode, String description) {
        super(description);
        this.errorCode = errorCode;
    }

    /**
     * @return one of the {@link com.hyphenate.EMError} codes
     */
    public int getErrorCode() {
        return errorCode;
    }
}
