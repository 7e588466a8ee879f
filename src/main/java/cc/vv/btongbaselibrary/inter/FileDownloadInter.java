/*
 * Download listener callbacks: progress with downloaded and total size, then failure, completion
 * or pause.
 */
package cc.vv.btongbaselibrary.inter;

/**
 * 文件下载监听
 */

public interface FileDownloadInter {
    void fileDownloadProgress(int fileDownloadSize,int totalSize);
    void fileDownloadFailed();
    void fileDownloadComplete();
    void fileDownloadPause();
}
