// Stand-in for the Hyphenate IM SDK interface EMCallBack (outside code not available here): the
// result callback of an asynchronous SDK operation (login, logout, send, group blocking).
package com.hyphenate;

/**
 * Result of an asynchronous operation. The stand-in calls it on its worker thread, never on the
 * caller's thread.
 */
public interface EMCallBack {
    /**
     * The operation finished.
     */
    void onSuccess();

    /**
     * The operation failed.
     *
     * @param code    one of the {@link EMError} codes
     * @param message readable reason
     */
    void onError(int code, String message);

    /**
     * Progress of a long operation, 0 to 100.
     */
    void onProgress(int progress, String status);
}
