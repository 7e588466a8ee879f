// Stand-in for the Hyphenate IM SDK class EMError (outside code not available here): the error
// codes the in-process IM reports through EMCallBack, EMConnectionListener and HyphenateException.
package com.hyphenate;

/**
 * Error codes.
 */
public class EMError {
    /** Anything without a more precise code. */
    public static final int GENERAL_ERROR = 1;
    /** The connection to the server was lost (no network). */
    public static final int SERVER_NOT_REACHABLE = 300;
    /** Empty user name. */
    public static final int INVALID_USER_NAME = 101;
    /** Empty password. */
    public static final int INVALID_PASSWORD = 102;
    /** Login while a user is already logged in. */
    public static final int USER_ALREADY_LOGIN = 200;
    /** An operation that needs a logged-in user was called without one. */
    public static final int USER_NOT_LOGIN = 201;
    /** Registration of a name that is already taken. */
    public static final int USER_ALREADY_EXIST = 203;
    /** The account was logged in elsewhere (connection event). */
    public static final int USER_LOGIN_ANOTHER_DEVICE = 206;
    /** The account was removed (connection event). */
    public static final int USER_REMOVED = 207;
    /** A message without a receiver or without a body. */
    public static final int MESSAGE_INVALID = 500;
    /** The local file of a file message does not exist. */
    public static final int FILE_NOT_FOUND = 401;
    /** The message the operation refers to is not stored. */
    public static final int MESSAGE_NOT_FOUND = 502;
    /** Empty group id. */
    public static final int GROUP_INVALID_ID = 600;

    private EMError() {
    }
}
