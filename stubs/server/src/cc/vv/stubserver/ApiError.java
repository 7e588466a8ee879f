// Part of the stand-in for the app's HTTP backend (the real one can't be had here).
package cc.vv.stubserver;

/**
 * A refused request: answered as {statusCode: code, statusMessage: message, data: null}.
 */
public class ApiError extends Exception {

    /** The token is missing, unknown or expired; the app's TokenUtil logs out on this code. */
    public static final int BAD_TOKEN = 200001;
    public static final int BAD_REQUEST = 400;
    public static final int FORBIDDEN = 403;
    public static final int NOT_FOUND = 404;

    public final int code;

    public ApiError(int code, String message) {
        super(message);
        this.code = code;
    }
}
