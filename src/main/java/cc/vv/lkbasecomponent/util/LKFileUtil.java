package cc.vv.lkbasecomponent.util;

import java.io.File;

/**
 * File facts.
 */
public class LKFileUtil {

    /**
     * Size in bytes of the file at path; a folder counts everything inside it. 0 when missing.
     */
    public static long getFileSize(String path) {
        if (path == null) {
            return 0;
        }
        return sizeOf(new File(path));
    }

    private static long sizeOf(File file) {
        if (!file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long total = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                total += sizeOf(child);
            }
        }
        return total;
    }
}
