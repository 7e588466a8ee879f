// Stand-in for Luban (top.zibin.luban, outside code not available here): hears how compressing went.
package top.zibin.luban;

import java.io.File;

/**
 * Told, on the main thread, when compressing starts, of each compressed file, and of a failure.
 */
public interface OnCompressListener {

    void onStart();

    /**
     * @param file the compressed image (or the original when it was small enough to leave alone)
     */
    void onSuccess(File file);

    void onError(Throwable e);
}
