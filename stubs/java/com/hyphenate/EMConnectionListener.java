// Stand-in for the Hyphenate IM SDK interface EMConnectionListener (outside code not available
// here): told when the in-process client connects (login) or loses its connection.
package com.hyphenate;

/**
 * Connection state of the client.
 */
public interface EMConnectionListener {
    /**
     * The current user is connected.
     */
    void onConnected();

    /**
     * The connection was lost.
     *
     * @param error one of the {@link EMError} codes, e.g. {@link EMError#USER_REMOVED}
     */
    void onDisconnected(int error);
}
