package cc.vv.lkimagecomponent2.downloadplugin;

/**
 * Progress of LKImage.downLoad().downLoad(...), on the main thread.
 */
public abstract class DownLoadCallback {

    /**
     * The download started; path is the source URL or path.
     */
    public void onStart(String path) {
    }

    /**
     * The image is saved; filePath is where.
     */
    public abstract void onSuccess(String filePath);

    /**
     * The download failed; path is the source URL or path.
     */
    public void onFail(String path) {
    }
}
