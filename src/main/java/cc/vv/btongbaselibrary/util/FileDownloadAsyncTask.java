/*
 * Downloads one URL into a file on the AsyncTask background thread, resuming from the length the
 * file already has on disk. doInBackground does the whole transfer and posts (done, total) pairs
 * through publishProgress. It returns one of three result codes, which onPostExecute turns into a
 * listener call. After cancel(), AsyncTask calls onCancelled instead of onPostExecute, so a
 * cancelled run reports its pause from there.
 */
package cc.vv.btongbaselibrary.util;

import android.os.AsyncTask;

import cc.vv.btongbaselibrary.inter.FileDownloadInter;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 文件下载任务: downloads url into dirPath under the url's last path segment (".../a/b.pdf"
 * gives dirPath/b.pdf). A part left by an earlier, cancelled run is continued with a Range
 * request when the server allows it. Progress (bytes done, total bytes) reaches the listener
 * on the main thread, the last report having done == total; then fileDownloadComplete.
 * Cancelling reports fileDownloadPause, any error fileDownloadFailed.
 */
public class FileDownloadAsyncTask extends AsyncTask<Void, Integer, Integer> {

    /**
     * Result codes handed from doInBackground to onPostExecute.
     */
    private static final int RESULT_COMPLETE = 0;
    private static final int RESULT_FAILED = 1;
    private static final int RESULT_PAUSED = 2;

    private final String url;
    private final String dirPath;
    private final FileDownloadInter listener;

    public FileDownloadAsyncTask(String url, String dirPath, FileDownloadInter listener) {
        this.url = url;
        this.dirPath = dirPath;
        this.listener = listener;
    }

    /**
     * Where the file is written.
     */
    public File getTargetFile() {
        // lastIndexOf gives -1 when the URL has no '/', so +1 makes it 0 and the whole URL becomes
        // the file name.
        return new File(dirPath, url.substring(url.lastIndexOf("/") + 1));
    }

    @Override
    protected Integer doInBackground(Void... voids) {
        HttpURLConnection connection = null;
        InputStream in = null;
        RandomAccessFile out = null;
        try {
            File file = getTargetFile();
            File dir = file.getParentFile();
            if (dir != null && !dir.exists() && !dir.mkdirs()) {
                return RESULT_FAILED;
            }
            // The current file length is the resume offset; a missing or empty file means a fresh
            // request with no Range header.
            long done = file.exists() ? file.length() : 0;
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            if (done > 0) {
                connection.setRequestProperty("Range", "bytes=" + done + "-");
            }
            int code = connection.getResponseCode();
            long total;
            if (code == HttpURLConnection.HTTP_PARTIAL) {
                // A 206 response's content length covers only the remaining bytes, so the total
                // adds what is already on disk: 4000 on disk plus 6000 sent gives 10000.
                total = done + connection.getContentLength();
            } else if (code == 416 && done > 0) {
                // the part on disk is already the whole file
                publishProgress((int) done, (int) done);
                return RESULT_COMPLETE;
            } else if (code == HttpURLConnection.HTTP_OK) {
                // A 200 means the server ignored Range and is sending the whole file, so the
                // offset restarts at 0.
                done = 0;
                total = connection.getContentLength();
            } else {
                return RESULT_FAILED;
            }
            out = new RandomAccessFile(file, "rw");
            // setLength cuts the file to done. After a 200 that truncates the old part to nothing;
            // after a 206 it keeps exactly the bytes already counted, and seek puts writing right
            // after them.
            out.setLength(done);
            out.seek(done);
            in = connection.getInputStream();
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                // Cancellation is checked once per buffer. The bytes written so far stay on disk,
                // so a later task resumes from that length.
                if (isCancelled()) {
                    return RESULT_PAUSED;
                }
                out.write(buffer, 0, len);
                done += len;
                // getContentLength returns -1 when the length is unknown. Math.max keeps the
                // reported total from falling below done in that case.
                publishProgress((int) done, (int) Math.max(total, done));
            }
            // With a known total, a stream that ends short counts as failed; the partial file is
            // kept for a resumed attempt.
            if (total > 0 && done < total) {
                return RESULT_FAILED;
            }
            // With no known length, this last report sets total to done so the final progress
            // still has done == total.
            if (total <= 0) {
                publishProgress((int) done, (int) done);
            }
            return RESULT_COMPLETE;
        } catch (Exception e) {
            // Cancelling can make the blocked read throw; such an exception counts as a pause
            // rather than a failure.
            return isCancelled() ? RESULT_PAUSED : RESULT_FAILED;
        } finally {
            closeQuietly(in);
            closeQuietly(out);
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        if (listener != null) {
            listener.fileDownloadProgress(values[0], values[1]);
        }
    }

    @Override
    protected void onPostExecute(Integer result) {
        if (listener == null) {
            return;
        }
        if (result == RESULT_COMPLETE) {
            listener.fileDownloadComplete();
        } else if (result == RESULT_PAUSED) {
            listener.fileDownloadPause();
        } else {
            listener.fileDownloadFailed();
        }
    }

    /**
     * Runs instead of onPostExecute after cancel(), whatever doInBackground returned, so every
     * cancelled run ends in fileDownloadPause.
     */
    @Override
    protected void onCancelled(Integer result) {
        if (listener != null) {
            listener.fileDownloadPause();
        }
    }

    /**
     * Close errors are swallowed so that cleanup in the finally block cannot replace the result
     * already being returned.
     */
    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignored) {
            }
        }
    }
}
